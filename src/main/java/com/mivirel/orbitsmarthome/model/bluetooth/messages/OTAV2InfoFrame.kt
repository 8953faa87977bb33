/*
 * Builds and carries the fixed 16-byte info frame for a version-2 over-the-air update, using one
 * of two layouts chosen by Command. The companion factories are the only way to create one.
 * createStartUpdate and createInstallUpdate encode fields into a fresh zeroed buffer, while
 * unpackMessage wraps received bytes. packFrame hands back the stored array itself, so later
 * changes to that array show up in the frame.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.messages

import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper

class OTAV2InfoFrame private constructor(private val mData: ByteArray) {
    enum class Command {
        V2_START_UPDATE, V2_SEND_HEADER
    }

    private constructor() : this(ByteArray(DATA_SIZE))

    /**
     * Bytes not covered by a field stay 0 from the zeroed buffer. START_UPDATE writes id, version,
     * a 4-byte size and crc, and ignores offset. SEND_HEADER inserts a 4-byte offset before a
     * 2-byte size, which moves crc two bytes later.
     */
    private constructor(command: Command, id: Int, version: Int, size: Long, crc: Short, offset: Long = 0) : this() {
        when (command) {
            Command.V2_START_UPDATE -> {
                run {

                    // 2 bytes id
                    ByteHelper.writeValueBitToBit(mData, id, 0, 0, 15)
                    // 2 bytes version
                    ByteHelper.writeValueBitToBit(mData, version, 2, 0, 15)
                    // 4 bytes size
                    ByteHelper.writeValueBitToBit(mData, size, 4, 0, 31)
                    // 2 bytes crc
                    ByteHelper.writeValueBitToBit(mData, crc, 8, 0, 15)
                }
            }
            Command.V2_SEND_HEADER -> {
                run {

                    // 2 bytes id
                    ByteHelper.writeValueBitToBit(mData, id, 0, 0, 15)
                    // 2 bytes version
                    ByteHelper.writeValueBitToBit(mData, version, 2, 0, 15)
                    // 4 bytes offset
                    ByteHelper.writeValueBitToBit(mData, offset, 4, 0, 31)
                    // 2 bytes size
                    ByteHelper.writeValueBitToBit(mData, size, 8, 0, 15)
                    // 2 bytes crc
                    ByteHelper.writeValueBitToBit(mData, crc, 10, 0, 15)
                }
            }
        }
    }

    fun packFrame(): ByteArray {
        return mData
    }

    companion object {
        private const val DATA_SIZE = 16

        fun createInstallUpdate(id: Int, version: Int, size: Long, crc: Short, offset: Long): OTAV2InfoFrame {
            return OTAV2InfoFrame(Command.V2_SEND_HEADER, id, version, size, crc, offset)
        }

        /**
         * Wraps the received bytes as they are, with no copy and no length check.
         */
        fun unpackMessage(packedData: ByteArray): OTAV2InfoFrame {
            return OTAV2InfoFrame(packedData)
        }

        /**
         * The parameters come in the order version, size, id, while the constructor takes id,
         * version, size, so they are rearranged before delegating.
         */
        fun createStartUpdate(version: Int, size: Long, id: Int, crc: Short): OTAV2InfoFrame {
            return OTAV2InfoFrame(Command.V2_START_UPDATE, id, version, size, crc)
        }
    }
}
