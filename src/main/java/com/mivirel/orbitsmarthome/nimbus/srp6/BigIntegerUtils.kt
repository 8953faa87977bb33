package com.mivirel.orbitsmarthome.nimbus.srp6

import java.math.BigInteger
import java.util.Arrays

/**
 * Helpers for converting [BigInteger] values to and from hex strings and byte arrays
 */
object BigIntegerUtils {

    /**
     * Converts the provided [BigInteger] to a string that is formatted in a Hex manner
     *
     * @param bigint The [BigInteger] value to convert to a Hex [String]
     * @return The [String] conversion of the large number in Hex
     */
    fun toHex(bigint: BigInteger?): String? =
            bigint?.toString(16)


    /**
     * Parses the [BigInteger] out of the provided [String] value
     *
     * @param hex The [String] to parse into a [BigInteger] value
     * @return The large number derived from the [String], or null if it can't be parsed
     */
    fun fromHex(hex: String?): BigInteger? {
        // Null input and non-hex text both give null instead of throwing.
        try {
            return hex?.let { BigInteger(hex, 16) }
        } catch (e: NumberFormatException) {
            return null
        }
    }

    /**
     * Creates a [BigInteger] object from byte array
     * @param bytes - Byte[] array of the [BigInteger] that is sent to create the object
     * @return Resulting [BigInteger] object
     */
    fun bigIntegerFromBytes(bytes: ByteArray): BigInteger {
        // Signum 1 reads the bytes as an unsigned magnitude, so a leading 0x80 byte stays
        // positive.
        return BigInteger(1, bytes)
    }

    fun bigIntegerToBytes(bigInteger: BigInteger): ByteArray {


        val signum = bigInteger.signum()

        val bytes = bigInteger.toByteArray()

        // A size is kept when it is even with at most two set bits, e.g. 32 or 48. A 33-byte array
        // with a leading zero byte loses that byte and becomes 32; a 31-byte array gains a leading
        // zero byte and becomes 32.
        if (bytes.size % 2 == 0 && getPowerOfTwo(getPowerOfTwo(bytes.size)) == 0) {
            return bytes
        } else if (bytes[0] == 0.toByte() && (bytes.size - 1) % 2 == 0 && getPowerOfTwo(getPowerOfTwo(bytes.size - 1)) == 0) {
            return Arrays.copyOfRange(bytes, 1, bytes.size)
        } else {
            val output = ByteArray(bytes.size + 1)
            System.arraycopy(bytes, 0, output, 1, bytes.size)
            return output
        }
    }

    /**
     * Clears the lowest set bit, giving zero for zero or any power of two.
     */
    private fun getPowerOfTwo(x: Int): Int {
        return x and x - 1
    }
}
