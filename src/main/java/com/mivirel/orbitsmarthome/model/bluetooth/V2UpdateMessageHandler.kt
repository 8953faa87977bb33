package com.mivirel.orbitsmarthome.model.bluetooth

import android.os.Handler
import android.os.Looper
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MessageFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.OTAV2InfoFrame

/**
 * Keeps track of update data and packs it into MessageFrames for sending to the valve.
 */
object V2UpdateMessageHandler {
    /**
     * Set when packUpdateBlocks reaches the end of the image. The updater reads it to tell
     * completion from a dropped connection.
     */
    var sentLastBlock = false
    var updateData = ByteArray(0)
    var progressCallback: UpdateProgressCallback? = null
    var uiHandler = Handler(Looper.getMainLooper())

    /**
     * Pack update header message frame with the requested offset and block size.
     *
     * @param data The byte data from the data dispatcher
     * @return the corresponding message frame, or null if there is no update data or the block size is invalid
     */
    fun packUpdateHeader(data: ByteArray): MessageFrame? {
        // The checksum, offset and block size come from the device's request at byte positions 2,
        // 4 and 8.
        val checksum = ByteHelper.readIntFromLittleEndian(data, 2, 0, 15)
        val offset = ByteHelper.readLongFromLittleEndian(data, 4, 0, 31)
        var blockSize = ByteHelper.readIntFromLittleEndian(data, 8, 0, 15)
        if (updateData.size < 1 || blockSize < 1) {
            fireFinishedCallback(OTAConnection.UpdateStatus.FAILURE)
            return null
        }
        // Progress is counted in blocks, using the requested size before any shrinking. For
        // example, a 10000-byte image with 512-byte blocks at offset 4096 reports 8 of 19.
        uiHandler.post { progressCallback?.onProgressUpdated(offset.toInt() / blockSize, updateData.size / blockSize) }

        // if the slice we're trying to get goes out of bounds, shrink
        // the block size to match what we have left
        if (updateData.size - offset < blockSize) {
            BTLog.logD("Changing block size : ${updateData.size - offset.toInt()}")
            blockSize = updateData.size - offset.toInt()
        }
        val block = updateData.copyOfRange(offset.toInt(), offset.toInt() + blockSize)
        // This CRC covers only this block, so the device can check each block.
        val crc = OrbitBluetooth.computeCrc(block, block.size)
        val message = OTAV2InfoFrame.createInstallUpdate(
            0,
            checksum,
            blockSize.toLong(),
            crc,
            offset
        )
        return MessageFrame.create(
            242,
            message.packFrame(),
            0.toByte()
        )
    }

    fun packUpdateBlocks(data: ByteArray, maxDataLength: Int): List<MessageFrame> {
        val offset = ByteHelper.readLongFromLittleEndian(data, 4, 0, 31)
        var blockSize = ByteHelper.readIntFromLittleEndian(data, 8, 0, 15)

        // if the slice we're trying to get goes out of bounds, shrink
        // the block size to match what we have left
        if (updateData.size - offset <= blockSize) {
            blockSize = updateData.size - offset.toInt()
            // This is set when the final block is packed, before its frames are sent.
            sentLastBlock = true
        }
        val block = updateData.copyOfRange(offset.toInt(), offset.toInt() + blockSize)
        val chunks = ByteHelper.chunkBytes(block, maxDataLength)
        val frames: MutableList<MessageFrame> = kotlin.collections.ArrayList(chunks.size + 1)
        for (chunk in chunks) {
            val frame = MessageFrame.create(
                243,
                chunk,
                0.toByte()
            )
            frames.add(frame)
        }
        return frames
    }

    /**
     * Finish off messages to send.
     *
     * @param success whether the last message succeeded
     */
    fun finish(success: Boolean) {
        // A failure reports status 1. A success before the last block reports nothing.
        if (!success) {
            fireFinishedCallback(OTAConnection.UpdateStatus.FAILURE)
        } else if (sentLastBlock) {
            // Only report full progress here; completion is reported on the connection change
            uiHandler.post { progressCallback?.onProgressUpdated(updateData.size, updateData.size) }
        }
    }

    private fun fireFinishedCallback(status: Int) {
        // Posted to the main looper, so callbacks always run on the main thread.
        uiHandler.post { progressCallback?.onProgressFinished(status) }
    }
}
