package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth;
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ProtobufFrame {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZ";
    private static final int START_FRAME_DELIMITER = 0x0F5A77AA;
    private final OrbitPbApi.Message mMessage;

    //region CONSTRUCTORS
    public ProtobufFrame(OrbitPbApi.Message message) {
        mMessage = message;
    }
    //endregion

    public static ProtobufFrame createFromPackedFrame(byte[] bytes) throws InvalidProtocolBufferException {

        // Drops the 6 header bytes and the 2 CRC bytes without checking the CRC. Input shorter
        // than 8 bytes gives a negative array size.
        byte[] newBytes = new byte[bytes.length - 6 - 2];
        System.arraycopy(bytes, 6, newBytes, 0, newBytes.length);

        return new ProtobufFrame(OrbitPbApi.Message.parseFrom(newBytes));
    }

    /***
     * Pack a message into the format that's send across the wire
     */
    public byte[] packFrame() {
        byte[] data = mMessage.toByteArray();

        // Example: a 20-byte message packs to 4 delimiter + 2 length + 20 + 2 CRC = 28 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(START_FRAME_DELIMITER);
        // The length counts the payload plus the CRC, but not the delimiter or the length field
        // itself. For example, 20 becomes 22.
        buffer.putShort((short) (data.length + 2));
        buffer.put(data);

        // The CRC covers the delimiter, the length field and the payload, which is what Bufferer
        // recomputes.
        buffer.putShort(OrbitBluetooth.computeCrc(buffer.array(), buffer.array().length - 2));

        return buffer.array();
    }

    //region ACCESSORS
    public OrbitPbApi.Message getProtobufMessage() {
        return mMessage;
    }
    //endregion

    @Override
    public String toString() {
        return String.format("ProtobufMessage: %s", mMessage.getMessageCase().toString());
    }

    /**
     * Rebuilds one packed protobuf frame from MessageFrames sharing a message id. A frame with a
     * different id discards any partial message.
     */
    public static final class Bufferer {
        private byte[] mBytes;
        private int mRemainingBytes;
        private int mCurrentMessageId;

        public byte[] addMessage(MessageFrame messageFrame) throws MessageFrame.InvalidMessageException {
            byte[] body = messageFrame.getMessageBody();
            byte messageId = messageFrame.getProtobufMessageId();

            // If we've hit this the bufferer is likely in between protobuf messages being received and
            // has now started receiving a new one, so just start buffering it
            if(mBytes == null || mCurrentMessageId != messageId) {
                // Only a null buffer reliably forces this path. After clear() the id is -1, which
                // also equals a message id byte of 0xFF.
                clear();
                // the protobuf has 2 different ways of confirming that we have the correct
                // bytes for the the message. The gatt layer verifies that the size of the message
                // sent matches the length of the packet. The protobuf packet length is inside the
                // protobuff and includes all of the fields after it (include the FST length)
                // The bottom 2 byte in the "messageBody" is the CRC of the message

                // the first frame must hold the 4 byte delimiter and the 2 byte length
                if(body.length < 6) {
                    throw new MessageFrame.InvalidMessageException(String.format(
                            "Invalid first frame length: Expected at least (%d) Received (%d)",
                            6,
                            body.length));
                }

                // verify the delimiter matches
                int delimiter = ByteHelper.readIntFromLittleEndian(body, 0);
                if(delimiter != START_FRAME_DELIMITER) {
                    throw new MessageFrame.InvalidMessageException(String.format(
                            "Invalid Start Frame Delimiter: Expected (%x) Received (%x)",
                            START_FRAME_DELIMITER,
                            delimiter));
                }

                // TODO: validate that this id hasn't already been received
                mBytes = ByteHelper.concatBytes(mBytes, body);
                //region Update bookkeeping vars
                mCurrentMessageId = messageId;

                // The short is sign-extended, so any declared length of 0x8000 or more becomes
                // negative and fails the check below. Example: a declared 22 with a 19-byte first
                // body leaves 22 - 13 = 9 bytes.
                mRemainingBytes = ByteHelper.readShortFromLittleEndian(body, 4);
                // the packet length always includes the 2 byte CRC
                if(mRemainingBytes < 2) {
                    // Captured before clear() resets the count to -1.
                    int declaredLength = mRemainingBytes;
                    clear();
                    throw new MessageFrame.InvalidMessageException(String.format(
                            "Invalid packet length: Received (%d)",
                            declaredLength));
                }
                // subtract off the body bytes after the 6 header bytes (4 byte delimiter and 2 byte length)
                mRemainingBytes = mRemainingBytes - (body.length - 6);
                //endregion
            } else {
                // Continuation frames are all payload and carry no header.
                mBytes = ByteHelper.concatBytes(mBytes, body);
                mRemainingBytes -= body.length;
            }

            byte[] result = null;
            //region Received all bytes
            if (mRemainingBytes == 0) {
                // The last two bytes of the whole buffer are the CRC.
                short receivedChecksum = ByteHelper.readShortFromLittleEndian(mBytes, mBytes.length - 2);
                short calculatedChecksum = OrbitBluetooth.computeCrc(mBytes, mBytes.length - 2);
                if (receivedChecksum != calculatedChecksum) {
                    throw new MessageFrame.InvalidMessageException(String.format(
                            "Invalid CRC: Received (%x) Calculated (%x)",
                            receivedChecksum & 0xFFFF,
                            calculatedChecksum & 0xFFFF));
                }

                // Returns the full packed frame, including the delimiter, length and CRC, in the
                // form createFromPackedFrame expects.
                result = mBytes;
                clear();
            }
            // Don't clear the state if we've got too many bytes
            else if (mRemainingBytes < 0) {
                // State is kept, so each later frame with the same id fails here again until the
                // id changes or clear() is called.
                throw new MessageFrame.InvalidMessageException("Received more bytes than we were supposed to");
            }
            //endregion

            return result;
        }

        public void clear() {
            mBytes = null;
            mCurrentMessageId = -1;
            mRemainingBytes = -1;
        }
    }
}
