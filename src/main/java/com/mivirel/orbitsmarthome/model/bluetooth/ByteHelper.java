/*
 * Static helpers for the byte- and bit-level packing that the Bluetooth messages use: hex dumps,
 * little-endian conversion, bit-field reads and writes, chunking, additive checksums and choosing
 * the mesh encryption key. Bit positions count up from the least significant bit of the byte at
 * byteIndex, so bit 8 is bit 0 of the next byte. Every write goes through writeValue and every
 * read through readValue. Both treat a value as little-endian bytes with bit 0 in the low bit of
 * element 0. The typed readers hand readValue a scratch 8-byte buffer and rebuild a long from it.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.util.Base64;

import com.mivirel.orbitsmarthome.model.Mesh;
import com.mivirel.orbitsmarthome.model.Model;
import com.mivirel.orbitsmarthome.shared.Crashlytics;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ByteHelper {
    public static String getByteString(byte[] bytes) {
        return getByteString(bytes, 1);
    }

    /**
     * Each byte becomes two uppercase hex digits, with a space before every bytesPerSpace-th byte
     * after the first, so {01, 02, 03} with 2 gives "[0102 03]". bytesPerSpace must be positive,
     * because the modulo runs as soon as a second byte is seen.
     */
    public static String getByteString(byte[] bytes, final int bytesPerSpace) {
        if (bytes == null) {
            return "[ NULL ]";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[");

        int idx = 0;
        for (byte b : bytes) {
            if (idx > 0 && (idx %  bytesPerSpace) == 0) {
                builder.append(" ");
            }

            builder.append(String.format("%02X", b));
            idx++;
        }

        builder.append("]");

        return builder.toString();
    }

    /**
     * Reversing the bytes and then emitting them most significant first gives little-endian order:
     * 0x1234 becomes 0x3412 and then {0x34, 0x12}.
     */
    public static byte[] convertToLittleEndian(short value) {
        return toByteArray(Short.reverseBytes(value), 2);
    }

    public static byte[] convertToLittleEndian(int value) {
        return toByteArray(Integer.reverseBytes(value), 4);
    }

    public static byte[] convertToLittleEndian(long value) {
        return toByteArray(Long.reverseBytes(value), 8);
    }

    public static short readShortFromLittleEndian(byte[] val, int byteIndex) {
        return readShortFromLittleEndian(val, byteIndex, 0, 15);
    }

    public static int readIntFromLittleEndian(byte[] val, int byteIndex) {
        return readIntFromLittleEndian(val, byteIndex, 0, 31);
    }

    public static long readLongFromLittleEndian(byte[] val, int byteIndex) {
        return readLongFromLittleEndian(val, byteIndex, 0, 63);
    }

    /**
     * Reads the one bit at bitIndex; for val[byteIndex] = 0x08 and bitIndex 3 the result is true.
     */
    public static boolean readBool(byte[] val, int byteIndex, int bitIndex) {
        long readVal = readLongFromLittleEndian(val, byteIndex, bitIndex, bitIndex);
        return readVal != 0L;
    }

    public static byte readByte(byte[] val, int byteIndex, int startingBitIndex, int endingBitIndex) {
        return (byte)(readLongFromLittleEndian(val, byteIndex, startingBitIndex, endingBitIndex) & 0xFF);
    }

    public static short readShortFromLittleEndian(byte[] val, int byteIndex, int startingBitIndex, int endingBitIndex) {
        return (short)(readLongFromLittleEndian(val, byteIndex, startingBitIndex, endingBitIndex) & 0xFFFF);
    }

    public static int readIntFromLittleEndian(byte[] val, int byteIndex, int startingBitIndex, int endingBitIndex) {
        return (int)(readLongFromLittleEndian(val, byteIndex, startingBitIndex, endingBitIndex));
    }

    /**
     * Copies the inclusive bit range startingBitIndex..endingBitIndex into the low end of an
     * 8-byte buffer, reads that buffer big-endian, then reverses it to undo the little-endian
     * order. For val {0x34, 0x12} and bits 0..15 the buffer is {34, 12, 0, ...} and the result is
     * 0x1234. The range must span at most 64 bits to fit the buffer. Fields are zero-extended, so
     * a 12-bit field of all ones reads as 4095.
     */
    public static long readLongFromLittleEndian(byte[] val, int byteIndex, int startingBitIndex, int endingBitIndex) {
        byte[] temp = new byte[8];
        readValue(temp, val, byteIndex * 8 + startingBitIndex, (endingBitIndex - startingBitIndex) + 1);
        return Long.reverseBytes(readBytes(temp, 8, 0));
    }

    /**
     * Emits the low length bytes of value, most significant first; any higher bytes are dropped.
     */
    private static byte[] toByteArray(long value, int length) {
        byte[] tempDeviceId = new byte[length];
        for (int i = 0; i < tempDeviceId.length; i++) {
            tempDeviceId[i] = (byte) (0xFF & (value >>> (tempDeviceId.length - 1 - i) * 8));
        }

        return tempDeviceId;
    }

    /**
     * Reads the specified number of bytes into a long, most significant byte first.
     * @param offset in bytes
     */
    private static long readBytes(byte[] data, int numBytes, int offset) {
        long readValue = 0;
        for( int i = offset; i < (offset + numBytes); i++ ) {
            readValue = ( readValue << 8 ) | (data[ i ] & 0xFF);
        }
        return readValue;
    }

    /**
     * Null inputs count as empty, so the result is always a new array holding b0 followed by b1.
     */
    public static byte[] concatBytes(byte[] b0, byte[] b1) {
        if (b0 == null)
            b0 = new byte[0];

        if (b1 == null)
            b1 = new byte[0];

        byte[] combined = new byte[b0.length + b1.length];

        System.arraycopy(b0,0,combined,0         ,b0.length);
        System.arraycopy(b1,0,combined,b0.length,b1.length);
        return combined;
    }

    /**
     * Splits into consecutive chunkSize pieces, with the last piece holding any remainder: 40
     * bytes at size 16 give 16, 16 and 8. Empty input gives an empty list.
     */
    public static List<byte[]> chunkBytes(byte[] bytes, int chunkSize) {
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("Chunk Size must be greater than 0");
        }

        List<byte[]> chunks = new ArrayList<>(bytes.length / chunkSize + 1);
        for (int curIdx = 0; curIdx < bytes.length; curIdx += chunkSize) {
            byte[] chunk = Arrays.copyOfRange(bytes, curIdx, curIdx + Math.min(chunkSize, bytes.length - curIdx));
            chunks.add(chunk);
        }

        return chunks;
    }

    public static short calculateChecksum(byte[] messageBytes) {
        return calculateChecksum(messageBytes, 0, messageBytes.length);
    }

    /**
     * Sums the bytes as unsigned values; the compound assignment narrows to short, so the total
     * wraps modulo 65536. {0xFF, 0x02} gives 257.
     */
    public static short calculateChecksum(byte[] messageBytes, int offset, int length) {
        short checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum += (messageBytes[offset + i] & 0xFF);
        }
        return checksum;
    }

    /**
     * Overwrites numOutputBits bits of output, starting at outputBitIndex, with the low bits of
     * value and leaves every other bit as it was. Each output byte takes value[i] shifted up by
     * the bit offset (valueToDrop), plus the top bits of value[i-1] carried across the byte
     * boundary (valueToBridge). Output bytes past value.length get only carried bits.
     */
    public static void writeValue(byte[] output, byte[] value, int outputBitIndex, int numOutputBits) {
        int outputIndex = outputBitIndex / 8;
        int shiftRightAmount = outputBitIndex % 8;
        int bytesToWrite = (shiftRightAmount + numOutputBits) / 8;
        int secondShift = (outputBitIndex + numOutputBits) % 8;

        //Accounts for leftover bits that don't fill a byte.
        if (secondShift > 0) {
            bytesToWrite++;
        }

        for (int i = 0; i < bytesToWrite; i++, outputIndex++) {
            byte receiverMask = (byte) 0xFF;
            byte resettingMask;

            // The first byte keeps the bits below the start offset, and the last keeps those past
            // the field end. For outputBitIndex 3 and 4 bits there is one byte with mask 0xF8 &
            // 0x7F = 0x78, so value {0x0F} lands as 0x78 in bits 3..6.
            if (i == 0) {
                receiverMask = (byte) ((0xFF << shiftRightAmount) & 0xFF);
            }
            if (i == bytesToWrite - 1 && secondShift > 0) {
                receiverMask = (byte) (receiverMask & (0xFF >>> (8 - secondShift)));
            }

            resettingMask = (byte)(~receiverMask);

            byte valueToDrop;
            if (i < value.length) {
                valueToDrop = (byte) (value[i] << shiftRightAmount & receiverMask);
            } else {
                valueToDrop = 0;
            }

            byte valueToBridge;

            if (i > 0) {
                int bridgedByteIdx = i - 1;
                // With a zero offset this shift is 8, so nothing is carried.
                int bridgeShiftRightAmount = 8 - shiftRightAmount;

                valueToBridge = (byte)((0xFF & value[bridgedByteIdx]) >>> bridgeShiftRightAmount);
                valueToBridge &= receiverMask;
            } else {
                valueToBridge = 0;
            }

            // Clearing only the masked bits before OR-ing keeps the neighbouring fields that share
            // this byte intact.
            byte currentValue = (byte)(output[outputIndex] & resettingMask);

            output[outputIndex] = (byte)(currentValue | valueToDrop | valueToBridge);
        }
    }

    /**
     * Converting to little-endian first puts the lowest 8 bits in element 0, which is the layout
     * writeValue expects. The bit indexes are inclusive, so 4..15 writes 12 bits starting at bit
     * byteIndex*8+4.
     */
    public static void writeValueBitToBit(byte[] output, long value, int byteIndex, int bitIndexStart, int bitIndexEnd) {
        int numOutputBits = (bitIndexEnd - bitIndexStart) + 1;
        writeValue(output, convertToLittleEndian(value), byteIndex * 8 + bitIndexStart, numOutputBits);
    }

    public static void writeValueBitToBit(byte[] output, int value, int byteIndex, int bitIndexStart, int bitIndexEnd) {
        int numOutputBits = (bitIndexEnd - bitIndexStart) + 1;
        writeValue(output, convertToLittleEndian(value), byteIndex * 8 + bitIndexStart, numOutputBits);
    }

    public static void writeValueBitToBit(byte[] output, short value, int byteIndex, int bitIndexStart, int bitIndexEnd) {
        int numOutputBits = (bitIndexEnd - bitIndexStart) + 1;
        writeValue(output, convertToLittleEndian(value), byteIndex * 8 + bitIndexStart, numOutputBits);
    }

    /**
     * Writes 1 or 0 into the single bit at bitIndex.
     */
    public static void writeValueToBit(byte[] output, boolean val, int byteIndex, int bitIndex) {
        byte[] data = { (byte)(val ? 1 : 0) };
        writeValue(output, data, byteIndex * 8 + bitIndex, 1);
    }

    /**
     * Copies numInputBits bits from inputBitIndex into output, starting at bit 0 of output[0], and
     * masks the last byte to the leftover bits. Output must hold at least the rounded-up byte
     * count. Reading past the end of valueToRead does not throw: it is recorded with Crashlytics
     * and the copy stops, leaving later output bytes unchanged.
     */
    public static void readValue(byte[] output, byte[] valueToRead, int inputBitIndex, int numInputBits) {
        int curByteIndex = inputBitIndex / 8;

        int shiftRightAmount = inputBitIndex % 8;
        int bytesToRead = numInputBits / 8;
        int leftOverBits = numInputBits % 8;

        if (leftOverBits > 0) {
            bytesToRead++;
        }

        int secondShift = (inputBitIndex + numInputBits) % 8;
        for (int outputByteIndex = 0; outputByteIndex < bytesToRead || valueToRead.length < curByteIndex; outputByteIndex++, curByteIndex++) {
            if (valueToRead.length <= curByteIndex) {
                Crashlytics.recordException(new IndexOutOfBoundsException(String.format("ReadValue bytes %d/%d", curByteIndex, valueToRead.length)));
                break;
            }

            byte inByte = valueToRead[curByteIndex];
            byte firstShift = (byte)((0xFF & inByte) >>> shiftRightAmount);

            byte secondHalfByte;
            // The next source byte fills this output byte's high bits only when there is an offset
            // and a next byte exists. On the last output byte it is also needed only when the
            // field's end position secondShift is nonzero and not above the offset. For bit 6 and
            // 4 bits, secondShift is 2, so byte 1's low bits are pulled in; for bit 3 and 4 bits,
            // secondShift is 7, so they are not.
            if (shiftRightAmount <= 0 || valueToRead.length <= curByteIndex + 1 || (outputByteIndex >= bytesToRead - 1 && (secondShift <= 0 || secondShift > shiftRightAmount))) {
                secondHalfByte = 0;
            } else {
                secondHalfByte = (byte)(valueToRead[curByteIndex + 1] << (8 - shiftRightAmount));
            }

            int leftOverBitIndex = outputByteIndex;

            byte finalLeftOverMask = (byte) 0xFF;
            if (leftOverBits > 0 && leftOverBitIndex == bytesToRead - 1) {
                // A 12-bit field leaves 4 bits in its last byte, giving the mask 0x0F.
                finalLeftOverMask = (byte)(0xFF >>> ((8 - leftOverBits) % 8));
            }

            output[outputByteIndex] = (byte)((firstShift | secondHalfByte) & finalLeftOverMask);
        }
    }

    /**
     * Returns the Base64 form of the network key from the mesh with the highest device count, with
     * the earlier mesh winning ties. With no meshes, only null entries or a null key, it falls
     * back to a fresh random key.
     */
    public static String generateEncryptionKeyString() {
        List<Mesh> meshes = Model.getInstance().getMeshes();

        byte[] encryptionKey = null;
        if (meshes != null && !meshes.isEmpty()) {

            // Use the key of the mesh with the most devices.
            Mesh selectedMesh = null;
            for (Mesh m : meshes) {
                // A leading null entry is replaced by the next mesh, because selectedMesh is still
                // null at that point.
                if (selectedMesh == null || (m != null && selectedMesh.getDeviceCount() < m.getDeviceCount())) {
                    selectedMesh = m;
                }
            }

            if (selectedMesh != null) {
                encryptionKey = selectedMesh.getBluetoothNetworkKey();
            }
        }

        if (encryptionKey == null) {
            encryptionKey = generateEncryptionKey();
        }

        return base64EncodeToString(encryptionKey);
    }

    /**
     * 16 bytes from SecureRandom, giving a 128-bit key.
     */
    public static byte[] generateEncryptionKey() {
        byte[] key = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);

        return key;
    }

    public static String base64EncodeToString(byte[] encryptionKey) {
        // NO_WRAP leaves out line breaks, so a 16-byte key encodes to a single 24-character
        // string.
        return Base64.encodeToString(encryptionKey, Base64.NO_WRAP);
    }
}
