package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import androidx.annotation.IntDef;

import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper;
import com.mivirel.orbitsmarthome.shared.Assert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageFrame {
    /**
     * Protocol version 1 added the 1 byte protobuf message id which also needs to be sent.
     */
    private static final int PROTOTCOL_VERSION_THAT_HAS_PROTOBUF_MESSAGE_ID = 1;

    // Data is stored as bytes
    private final byte[] mData;
    // Stored as an int to allow for unsigned values
    private final int mProtocolVersion;

    private MessageFrame(byte[] data, byte protocolVersion) {
        mData = data;
        mProtocolVersion = protocolVersion & 0xFF; // mask the upper 3 bytes to make the value unsigned
    }


    /**
     * Shorthand for frames without a protobuf message id. Id 0 is only written when the type is
     * PROTOBUF and the version is at least 1.
     */
    public static MessageFrame create(@Type int messageType, byte[] data,byte protocolVersion) {
        return create(messageType, (byte)0, data, protocolVersion);
    }

    /**
     * Create a MessageFrame which can be sent across the gattsocket connection
     * @param data The bytes to wrap with the message frame
     * @param messageType Type of message
     * @return MessageFrame object to send across socket connection
     */
    public static MessageFrame create(@Type int messageType, byte protobufMessageId, byte[] data, byte protocolVersion) {
        // This must agree with shouldHavePBMessageId(), which reads frames back using the same
        // type and version test.
        boolean shouldHavePBMessageId = messageType == Type.PROTOBUF && protocolVersion >= PROTOTCOL_VERSION_THAT_HAS_PROTOBUF_MESSAGE_ID;

        // The message size is only allowed to be 8bits and doesn't support extended lengths like our protobuf messages do
        byte messageSize = (byte)data.length;

        int extraBytes = 0;
        // Only protobuff messages should have protbuff message ids. Raw bytes such as OTA commands
        // are already packed. Adding a protobuf message id for a none protobuff message will just
        // cause verification errors on the received device
        if (shouldHavePBMessageId) {
            // protobuff id
            extraBytes += 1;
        }
        
        // Allocate for the header bytes (type and data length)
        extraBytes += 2;
        // Calculate the length of the checksum
        extraBytes += 2;

        // Example: 10 data bytes in a protobuf frame at version 1 gives 10 + 1 id + 2 header + 2
        // checksum = 15 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(data.length + extraBytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) messageType);
        buffer.put(messageSize);

        if(shouldHavePBMessageId) {
            buffer.put(protobufMessageId);
        }
        buffer.put(data);

        // The checksum covers the type, size, optional id and data. position() stops before the
        // two checksum bytes.
        short checksum = ByteHelper.calculateChecksum(buffer.array(), 0, buffer.position());
        // Written little-endian because of the order set above. It fills the last two bytes
        // exactly, so the array has no slack.
        buffer.putShort(checksum);

        return new MessageFrame(buffer.array(), protocolVersion);
    }

    /**
     * Wraps the bytes as given, with no length or checksum check. Call validateChecksum() before
     * reading fields.
     */
    public static MessageFrame unpackMessage(byte[] packedData, byte protocolVersion) {
        return new MessageFrame(packedData, protocolVersion);
    }

    /**
     * Every chunk carries the same protobuf message id. That lets the receiving Bufferer treat
     * them as one message.
     */
    public static List<MessageFrame> packProtobufMessage(ProtobufFrame message, byte protbufMessageId, byte protocolVersion, int maxBytesPerBlock) {
        byte[] protobufBytes = message.packFrame();

        // split the protobuf message up into message frames that can be sent over the socket
        List<byte[]> messageFrameData = ByteHelper.chunkBytes(protobufBytes, getMaxDataSize(protocolVersion, maxBytesPerBlock));

        // convert each message chunk into a MessageFrame
        List<MessageFrame> messageFrames = new ArrayList<>(messageFrameData.size());
        for(byte[] chunk:messageFrameData) {
            messageFrames.add(create(Type.PROTOBUF, protbufMessageId, chunk, protocolVersion));
        }

        return messageFrames;
    }

    /**
     * Uses the stored unsigned version, so version bytes of 0x80 and above count as at least 1.
     */
    private boolean shouldHavePBMessageId() {
        return getMessageType() == Type.PROTOBUF && mProtocolVersion >= PROTOTCOL_VERSION_THAT_HAS_PROTOBUF_MESSAGE_ID;
    }

    // ONLY EVER CALL THIS ON PROTOBUF TYPE MESSAGES
    public byte getProtobufMessageId() {
        Assert.isTrue(getMessageType() == Type.PROTOBUF, "Should be a protobuf message");
        if(shouldHavePBMessageId()) {
            // The id sits directly after the type and size bytes.
            return mData[2];
        } else {
            return 0;
        }
    }

    public byte[] packMessage() {
        return mData;
    }

    @Type
    public int getMessageType() {
        // The mask keeps 0xF0 to 0xF3 positive so they match the case labels. Any unlisted type
        // byte is reported as MESH.
        switch(mData[0] & 0xFF) {
            case Type.PROTOBUF:
                return Type.PROTOBUF;
            case Type.OTA_APP_IMAGE_INFO:
                return Type.OTA_APP_IMAGE_INFO;
            case Type.OTA_UPDATE_BLOCK:
                return Type.OTA_UPDATE_BLOCK;
            case Type.OTA_V2_CHUNK_RESPONSE_HEADER:
                return Type.OTA_V2_CHUNK_RESPONSE_HEADER;
            case Type.OTA_V2_CHUNK_RESPONSE_DATA:
                return Type.OTA_V2_CHUNK_RESPONSE_DATA;
            case Type.OTA_V2_START_UPDATE:
                return Type.OTA_V2_START_UPDATE;
            case Type.OTA_V2_BLOCK_REQUEST:
                return Type.OTA_V2_BLOCK_REQUEST;
            default:
                return Type.MESH;
        }
    }

    private int getMessageSize() {
        // converting the unsigned byte to an int
        return mData[1] & 0xFF;
    }

    // Get the 16 bit checksum for the message frame
    public short getChecksum() {
        int startOffset = 2 + getMessageSize();
        if(shouldHavePBMessageId()) {
            startOffset += 1;
        }
        return ByteHelper.readShortFromLittleEndian(mData, startOffset);
    }

    // Calculate the checksum for the message frame without the checksum included
    public short calculateChecksum() {
        // Covers every byte except the trailing two, matching what create() summed.
        return ByteHelper.calculateChecksum(mData, 0, mData.length - 2);
    }

    public boolean validateChecksum() {
        // Checked first so getChecksum() never reads past the end of a short frame.
        if (!hasConsistentLength()) {
            return false;
        }
        return calculateChecksum() == getChecksum();
    }

    // The header, the declared message size and the 2 byte checksum must fit inside the data
    private boolean hasConsistentLength() {
        // Example: a size byte of 10 needs at least 2 + 10 + 2 = 14 bytes.
        return mData != null && mData.length >= 4 && 2 + getMessageSize() + (shouldHavePBMessageId() ? 1 : 0) + 2 <= mData.length;
    }

    public byte[] getMessageBody() {
        int offset = 2;
        if(shouldHavePBMessageId()) {
            offset += 1;
        }

        // Clamping means a truncated frame yields a shorter or empty body instead of throwing.
        int start = Math.min(offset, mData.length);
        int end = Math.min(Math.max(getMessageSize() + offset, start), mData.length);
        return Arrays.copyOfRange(mData, start, end);
    }

    public void setMessageBody(byte[] body) {
        int offset = 2;
        if(shouldHavePBMessageId()) {
            offset += 1;
        }
        // Overwrites the frame in place, leaving the size byte and stored checksum as they were.
        // body must fit after the offset, or arraycopy throws.
        System.arraycopy(body, 0, mData, offset, body.length);
    }

    public static class InvalidMessageException extends Exception {
        public InvalidMessageException() {
        }

        public InvalidMessageException(final String message) {
            super(message);
        }

        public InvalidMessageException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public InvalidMessageException(final Throwable cause) {
            super(cause);
        }
    }

    /**
     * From version 1, each block gives up one byte to the protobuf message id. Example: 20 bytes
     * per block leaves 19 data bytes.
     */
    private static int getMaxDataSize(byte protocolVersion, int maxBytesPerBlock) {
        if (protocolVersion >= PROTOTCOL_VERSION_THAT_HAS_PROTOBUF_MESSAGE_ID) {
            return maxBytesPerBlock - 1;
        }

        return maxBytesPerBlock;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Type.MESH,
            Type.PROTOBUF,
            Type.OTA_APP_IMAGE_INFO,
            Type.OTA_UPDATE_BLOCK,
            Type.OTA_V2_START_UPDATE,
            Type.OTA_V2_BLOCK_REQUEST,
            Type.OTA_V2_CHUNK_RESPONSE_HEADER,
            Type.OTA_V2_CHUNK_RESPONSE_DATA,
    })
    public @interface Type {
        // Type values are written as the first frame byte and must fit in one unsigned byte.
        int MESH = 0x10;
        int PROTOBUF = 0x11;
        int OTA_APP_IMAGE_INFO = 0x12;
        int OTA_UPDATE_BLOCK = 0x13;
        int OTA_V2_START_UPDATE = 0xF0;
        int OTA_V2_BLOCK_REQUEST = 0xF1;
        int OTA_V2_CHUNK_RESPONSE_HEADER = 0xF2;
        int OTA_V2_CHUNK_RESPONSE_DATA = 0xF3;
    }
}
