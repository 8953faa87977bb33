/*
 * Builds and reads OTA info frames as little-endian byte arrays. Factory methods fill an 8-byte
 * array through setValue, and the getters read fields back by byte range, with positions that
 * depend on the command held in bytes 0-1. unpackMessage wraps the received array as it is, so its
 * length decides which getters can read. Update-progress fields reach byte 13, past the 8 bytes of
 * a built frame.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.messages;

import androidx.annotation.IntDef;

import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper;
import com.mivirel.orbitsmarthome.shared.Assert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OTAInfoFrame {

    /**
     * Enough for a start-update frame: 2 command bytes, 2 version bytes and 4 size bytes.
     */
    private static final int DATA_SIZE = 8; // 8 bytes
    private final byte[] mData;

    private OTAInfoFrame() {
        mData = new byte[DATA_SIZE];
    }

    private OTAInfoFrame(final byte[] packedData) {
        mData = packedData;
    }

    /**
     * Only START_UPDATE fills version (bytes 2-3) and size (bytes 4-7); other commands leave them
     * zero. The command goes into bytes 0-1.
     */
    private OTAInfoFrame(@Command int command, int version, long size) {
        this();
        if (command == Command.START_UPDATE) {
            setValue(version, 2, 3);
            setValue(size, 4, 7);
        }
        setValue(command, 0, 1);
    }

    public static OTAInfoFrame createUpdateProgress() {
        return new OTAInfoFrame(Command.UPDATE_PROGRESS, 0, 0);
    }

    public static OTAInfoFrame createInstallUpdate() {
        return new OTAInfoFrame(Command.INSTALL_UPDATE, 0, 0);
    }

    public static OTAInfoFrame createStartUpdate(final int version, final long size) {
        return new OTAInfoFrame(Command.START_UPDATE, version, size);
    }

    public static OTAInfoFrame unpackMessage(byte[] packedData) {
        return new OTAInfoFrame(packedData);
    }

    @Command
    public int getCommand() {
        return getInt(0, 1);
    }

    @Status
    public int getStatus() {
        // Bytes 2-3 are the same bytes a start-update frame uses for its version.
        return getInt(2, 3);
    }

    /**
     * The field moves with the command: bytes 4-5 for update progress, bytes 2-3 for start update.
     * Any other command reaches Assert.fail and then returns -1.
     */
    public int getVersion() {
        @Command int command = getCommand();
        switch (command) {
            case Command.UPDATE_PROGRESS:
                return getInt(4, 5);
            case Command.START_UPDATE:
                return getInt(2, 3);
        }
        Assert.fail();
        return -1;
    }

    /**
     * Update progress keeps the size in bytes 6-9, start update in bytes 4-7. Other commands reach
     * Assert.fail and then return -1.
     */
    public long getSize() {
        @Command int command = getCommand();
        switch (command) {
            case Command.UPDATE_PROGRESS:
                return getLong(6, 9);
            case Command.START_UPDATE:
                return getLong(4, 7);
        }
        Assert.fail();
        return -1;
    }

    public long getOffset() {
        Assert.isTrue(getCommand() == Command.UPDATE_PROGRESS);
        // Bytes 10-13, so the array must hold at least 14 bytes.
        return getLong(10, 13);
    }

    public byte[] packFrame() {
        return mData;
    }

    /**
     * Byte positions are turned into bit offsets, e.g. bytes 4 to 7 become bits 32 to 63.
     */
    private int getInt(int start, int end) {
        return ByteHelper.readIntFromLittleEndian(mData, 0, start * 8, end * 8 + 7);
    }

    private long getLong(int start, int end) {
        return ByteHelper.readLongFromLittleEndian(mData, 0, start * 8, end * 8 + 7);
    }

    private void setValue(long value, int start, int end) {
        ByteHelper.writeValueBitToBit(mData, value, 0, start * 8, end * 8 + 7);
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Status.IDLE,
            Status.IN_PROGRESS,
            Status.IMAGE_VALIDATION_FAILED,
            Status.IMAGE_VALIDATION_PASSED
    })
    public @interface Status {
        int IDLE = 0;
        int IN_PROGRESS = 1;
        int IMAGE_VALIDATION_FAILED = 2;
        int IMAGE_VALIDATION_PASSED = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            Command.UPDATE_PROGRESS,
            Command.START_UPDATE,
            Command.INSTALL_UPDATE
    })
    public @interface Command {
        int UPDATE_PROGRESS = 0;
        int START_UPDATE = 1;
        int INSTALL_UPDATE = 2;
    }
}
