/*
 * Builds, parses and edits mesh frames held in one byte array. Bytes 0-1 carry the destination
 * device id and byte 2 holds a 6-bit sequence number (bits 0-5) plus the command (bits 6-7). Bytes
 * 3-4 hold a 14-bit message id (bits 0-13) plus a target (bits 14-15), and the payload runs from
 * byte 5. Frames come from create, which always sets the target to the BLE GATT interface, or from
 * unpackMessage, which wraps received bytes. Setters edit that array in place, so packFrame,
 * equals and hashCode reflect every change.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import com.mivirel.orbitsmarthome.shared.Assert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.getByteString;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.readByte;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.readIntFromLittleEndian;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.readShortFromLittleEndian;
import static com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper.writeValueBitToBit;

public class MeshFrame {
	private final byte mData[];
	private static final int SEQUENCE_NUMBER_MIDPOINT = 0x20;
	private static final int SEQUENCE_NUMBER_MASK = 0x3F;

	public static final int SEQUENCE_NUMBER_SERIAL_BITS = 6;

	static final int MESSAGE_DATA_SIZE = 7;

	@Retention(RetentionPolicy.SOURCE)
	public @interface Command
	{
		int READ_VALUE = 0;
		int READ_VALUE_RESPONSE = 1;
		int WRITE_VALUE = 2;
		int WRITE_VALUE_RESPONSE = 3;
	}

	@Retention(RetentionPolicy.SOURCE)
	private @interface Target
	{
		int DESTINATION_DEVICE = 0;
		int BLE_GATT_INTERFACE = 1;
		int SERVER_INTERFACE = 2;
	}

	private MeshFrame(byte[] meshDataAndInfo) {
		// The array is kept as given, not copied, so later edits to it change the frame.
		mData = meshDataAndInfo;
	}

	public static MeshFrame unpackMessage(byte[] data) {
		return new MeshFrame(data);
	}

	public static MeshFrame create(short messageId) {
		return create(messageId, new byte[MESSAGE_DATA_SIZE]);
	}

	public static MeshFrame create(short messageId, byte[] meshData) {
		// Defaults to destination 0 and command 0, which is READ_VALUE.
		return create(messageId, (short)0, 0, meshData);
	}

	public static MeshFrame create(short messageId, short destinationDeviceId, @Command int command, byte[] meshData) {
		return create(messageId, destinationDeviceId, command, (byte)0, meshData);
	}

	private static MeshFrame create(short messageId, short destinationDeviceId, @Command int command, byte sequenceNumber, byte[] meshData) {
		// Five header bytes plus seven payload bytes make twelve. A longer payload overflows the
		// buffer and throws, while a shorter one leaves trailing zeros.
		ByteBuffer byteBuffer = ByteBuffer.allocate(5 + MESSAGE_DATA_SIZE);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// The info bytes land at offsets 2-4, so info index 1 corresponds to frame byte 3, where
		// getMessageId reads.
		byte[] info = new byte[3];
		writeValueBitToBit(info, (short)sequenceNumber, 0, 0, 5);
		writeValueBitToBit(info, command, 0, 6, 7);
		writeValueBitToBit(info, messageId, 1, 0, 13);
		writeValueBitToBit(info, Target.BLE_GATT_INTERFACE, 1, 14, 15);

		byteBuffer.putShort(destinationDeviceId);
		byteBuffer.put(info);
		byteBuffer.put(meshData);
		return new MeshFrame(byteBuffer.array());
	}

	private MeshFrame createCopy() {
		byte[] newArray = Arrays.copyOf(mData, mData.length);
		return new MeshFrame(newArray);
	}

	public byte[] packFrame() {
		return mData;
	}

	public short getDestinationDeviceId() {
		return readShortFromLittleEndian(mData, 0);
	}

	public void setDestinationDeviceId(short destinationDeviceId) {
		writeValueBitToBit(mData, destinationDeviceId, 0, 0, 15);
	}

	public byte getSequenceNumber() {
		return readByte(mData, 2, 0, 5);
	}

	public void setSequenceNumber(byte sequenceNumber) {
		writeValueBitToBit(mData, (short)sequenceNumber, 2, 0, 5);
	}

	@Command
	public int getCommand() {
		return readIntFromLittleEndian(mData, 2, 6, 7);
	}

	public void setCommand(@Command int command) {
		writeValueBitToBit(mData, command, 2, 6, 7);
	}

	public short getMessageId() {
		return readShortFromLittleEndian(mData, 3, 0, 13);
	}

	public void setMessageId(short messageId) {
		writeValueBitToBit(mData, messageId, 3, 0, 13);
	}

	public byte[] getMeshData() {
		// Copies everything from byte 5 to the end, so an unpacked frame of another length yields
		// a payload of that length minus five.
		byte[] meshData = new byte[mData.length - 5];
		System.arraycopy(mData, 5, meshData, 0, meshData.length);
		return meshData;
	}

	public void setMeshData(byte[] meshData) {
		// Always copies exactly seven bytes, so a shorter source array throws.
		System.arraycopy(meshData, 0, mData, 5, MESSAGE_DATA_SIZE);
	}

	@Target
	public int getTarget() {
		return readShortFromLittleEndian(mData, 3, 14, 15);
	}

	public boolean expectsAck() {
		@Command int command = getCommand();
		return command == Command.READ_VALUE || command == Command.WRITE_VALUE;
	}

	public boolean isAckMessage() {
		@Command int command = getCommand();
		// Anything other than READ_VALUE or WRITE_VALUE falls back to READ_VALUE_RESPONSE.
		return command == Command.READ_VALUE_RESPONSE || command == Command.WRITE_VALUE_RESPONSE;
	}

	@Command
	private int getAckCommand() {
		@Command int command = getCommand();
		switch (command) {
			case Command.READ_VALUE:
				return Command.READ_VALUE_RESPONSE;
			case Command.WRITE_VALUE:
				return Command.WRITE_VALUE_RESPONSE;
			case Command.READ_VALUE_RESPONSE:
			case Command.WRITE_VALUE_RESPONSE:
				Assert.fail();
			// break omitted deliberately, acting as default value
			default:
				return Command.READ_VALUE_RESPONSE;
		}
	}

	public MeshFrame createAckMessage() {
		// Works on a copy, so this frame keeps its command while the ack keeps its id, sequence
		// number and payload.
		MeshFrame meshFrame = createCopy();
		meshFrame.setCommand(getAckCommand());
		return meshFrame;
	}

	public boolean isBroadcastMessage() {
		return MeshFrameFactory.isBroadcastMessage(this);
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public String toString(String prefix) {
		String command = "" + getCommand();
		switch (getCommand()) {
			case Command.READ_VALUE:
				command = "READ";
				break;
			case Command.WRITE_VALUE:
				command = "WRITE";
				break;
			case Command.READ_VALUE_RESPONSE:
				command = "READ_ACK";
				break;
			case Command.WRITE_VALUE_RESPONSE:
				command = "WRITE_ACK";
				break;
		}

		byte seq = getSequenceNumber();
		int msg = getMessageId();

		StringBuilder sb = new StringBuilder();
		sb.append(String.format("deviceId: 0x%04X", getDestinationDeviceId()));
		sb.append("   ");
		sb.append(String.format("seq: %02X", seq));
		sb.append("   ");

		if(prefix != null) {
			sb.append("  ").append(prefix).append("  ");
		}

		sb.append(String.format("cmd: %-9s", command));
		sb.append("   ");
		// Masking to 16 bits keeps the hex output to four digits even if the id comes back
		// sign-extended.
		sb.append(String.format("msg: (0x%04X) %s", 0xffff & msg, MeshFrameFactory.getStringName((short)msg)));
		sb.append("   ");
		sb.append(String.format("flags: %d", getTarget()));
		sb.append("   ");
		sb.append(String.format("data: %s", getByteString(getMeshData())));

		return sb.toString();
	}

	private MeshFrame prepare(@Command int command) {
		setCommand(command);
		if(command == Command.READ_VALUE) {
			// Reads carry no payload, so it is zeroed. Writes keep the payload already set.
			setMeshData(new byte[MESSAGE_DATA_SIZE]);
		}

		// The frame is changed in place and returned for chaining.
		return this;
	}

	public MeshFrame read() {
		return prepare(Command.READ_VALUE);
	}

	public MeshFrame write() {
		return prepare(Command.WRITE_VALUE);
	}

	public boolean matches(MeshFrame meshFrame) {
		return getDestinationDeviceId() == meshFrame.getDestinationDeviceId()
			&& getSequenceNumber() == meshFrame.getSequenceNumber()
			&& getMessageId() == meshFrame.getMessageId();
	}

	/**
	 * Unlike matches, this ignores the sequence number but requires the other frame's command to
	 * be the response to this one's.
	 */
	public boolean correspondsToAck(MeshFrame ackMsg) {
		@Command int ackCommand = getAckCommand();
		return ackCommand == ackMsg.getCommand()
			&& getDestinationDeviceId() == ackMsg.getDestinationDeviceId()
			&& getMessageId() == ackMsg.getMessageId();
	}

	@Override
	public boolean equals(final Object obj) {
		boolean equal = obj instanceof MeshFrame;
		if(equal) {
			equal = Arrays.equals(mData, ((MeshFrame)obj).mData);
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(mData);
	}

	/**
	 * Only the command is set here, in place. Unlike the instance prepare, a READ does not zero
	 * the payload.
	 */
	public static List<MeshFrame> prepare(List<MeshFrame> frames, @Command int command) {
		for(MeshFrame frame : frames) {
			frame.setCommand(command);
		}

		return frames;
	}

	/**
	 * Six-bit serial comparison: 1 means A is newer. For example, A=2 and B=0x3E gives B-A=60,
	 * above the 0x20 midpoint, so A counts as newer after wrapping. A=3 and B=5 gives -1, and a
	 * gap of exactly 0x20 also gives -1.
	 */
	public static byte compareSequenceNumber(byte seqNumA, byte seqNumB) {
		byte result = 0;
		if(seqNumA == seqNumB) {
			result = 0;
		} else if(seqNumA >= seqNumB && seqNumA - seqNumB < SEQUENCE_NUMBER_MIDPOINT) {
			result = 1;
		} else if(seqNumB - seqNumA > SEQUENCE_NUMBER_MIDPOINT) {
			// seqNumA has wrapped around past the mask
			result = 1;
		} else {
			result = -1;
		}

		return result;
	}

	public static byte incrementSequenceNumber(byte currentSeqNum, byte increment) {
		// The sum wraps into six bits, so 0x3E plus 3 gives 65 & 0x3F = 1.
		return (byte)((currentSeqNum + increment) & SEQUENCE_NUMBER_MASK);
	}
}
