package com.mivirel.orbitsmarthome.bluetooth

import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import com.mivirel.orbitsmarthome.model.bluetooth.messages.MessageFrame
import com.mivirel.orbitsmarthome.model.bluetooth.messages.ProtobufFrame
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wire format of the link: protobuf envelope with its CRC, cut into frames with their checksum, and rebuilt. */
class FrameTest {
    private val message = OrbitPbApi.Message.newBuilder()
        .setDeviceInfo(OrbitPbApi.DeviceInfo.newBuilder().setNumStations(6).setHwVersion("wt25g2-0001").setFwVersion("46"))
        .build()

    @Test
    fun aMessageIsPackedIntoCheckedFramesAndRebuilt() {
        // CRC-16/CCITT-FALSE, pinned by its standard check value
        assertEquals(0x29B1, OrbitBluetooth.computeCrc("123456789".toByteArray(), 9).toInt() and 0xFFFF)

        // envelope: delimiter 0x0F5A77AA, length (message + CRC), message, CRC of all before it; little-endian
        val pb = message.toByteArray()
        val packed = ProtobufFrame(message).packFrame()
        assertArrayEquals(bytes(0xAA, 0x77, 0x5A, 0x0F), packed.copyOfRange(0, 4))
        assertEquals(pb.size + 2, le16(packed, 4))
        assertArrayEquals(pb, packed.copyOfRange(6, 6 + pb.size))
        assertEquals(OrbitBluetooth.computeCrc(packed, packed.size - 2).toInt() and 0xFFFF, le16(packed, packed.size - 2))

        // frames: type 0x11, size, a slice of the envelope, 16-bit sum of all bytes before it
        val frames = MessageFrame.packProtobufMessage(ProtobufFrame(message), 0, 0, 16).map { it.packMessage() }
        assertEquals((packed.size + 15) / 16, frames.size)
        frames.forEachIndexed { i, frame ->
            val slice = packed.copyOfRange(i * 16, minOf(packed.size, i * 16 + 16))
            assertEquals(0x11, frame[0].toInt())
            assertEquals(slice.size, frame[1].toInt())
            assertArrayEquals(slice, frame.copyOfRange(2, 2 + slice.size))
            assertEquals(frame.size, slice.size + 4)
            assertEquals(frame.take(frame.size - 2).sumOf { it.toInt() and 0xFF } and 0xFFFF, le16(frame, frame.size - 2))
        }

        // the receiver checks each frame and hands on the whole envelope with the last one
        val bufferer = ProtobufFrame.Bufferer()
        val rebuilt = frames.map { MessageFrame.unpackMessage(it, 0).also { f -> assertTrue(f.validateChecksum()) }.let(bufferer::addMessage) }
        rebuilt.dropLast(1).forEach { assertNull(it) }
        assertEquals(message, ProtobufFrame.createFromPackedFrame(rebuilt.last()).protobufMessage)

        // from protocol version 1 each frame also carries the message id, and is checked and rebuilt the same way
        val v1Bufferer = ProtobufFrame.Bufferer()
        val v1Rebuilt = MessageFrame.packProtobufMessage(ProtobufFrame(message), 7, 1, 16)
            .map { MessageFrame.unpackMessage(it.packMessage(), 1).also { f -> assertTrue(f.validateChecksum()) }.let(v1Bufferer::addMessage) }
        assertEquals(message, ProtobufFrame.createFromPackedFrame(v1Rebuilt.last()).protobufMessage)
        // and from version 2 too, each frame still within the block: id and data fill at most 16 bytes
        MessageFrame.packProtobufMessage(ProtobufFrame(message), 7, 2, 16).forEach { assertTrue(it.packMessage().size - 4 <= 16) }
    }

    @Test
    fun damagedFramesAndEnvelopesAreRefused() {
        // a changed byte, or a frame cut short, fails the frame checksum
        val frame = MessageFrame.create(MessageFrame.Type.MESH, ByteArray(12) { it.toByte() }, 0).packMessage()
        assertTrue(MessageFrame.unpackMessage(frame.clone(), 0).validateChecksum())
        assertFalse(MessageFrame.unpackMessage(frame.clone().also { it[7] = (it[7] + 1).toByte() }, 0).validateChecksum())
        assertFalse(MessageFrame.unpackMessage(frame.copyOf(frame.size - 1), 0).validateChecksum())

        // an envelope whose CRC does not match, or that does not start with the delimiter, is refused
        val packed = ProtobufFrame(message).packFrame()
        assertRefused(packed.clone().also { it[8] = (it[8] + 1).toByte() })
        assertRefused(packed.clone().also { it[0] = 0 })
    }

    private fun assertRefused(envelope: ByteArray) {
        val bufferer = ProtobufFrame.Bufferer()
        try {
            for (slice in envelope.toList().chunked(16)) {
                bufferer.addMessage(MessageFrame.create(MessageFrame.Type.PROTOBUF, slice.toByteArray(), 0))
            }
        } catch (e: MessageFrame.InvalidMessageException) {
            return
        }
        throw AssertionError("a damaged envelope was taken")
    }

    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    private fun le16(b: ByteArray, at: Int) = (b[at].toInt() and 0xFF) or ((b[at + 1].toInt() and 0xFF) shl 8)
}
