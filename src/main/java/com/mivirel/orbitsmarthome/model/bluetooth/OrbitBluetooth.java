package com.mivirel.orbitsmarthome.model.bluetooth;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.mivirel.orbitsmarthome.model.DeviceUtils;
import com.mivirel.orbitsmarthome.model.DeviceUtils2;

/**
 * The Bluetooth surface of the devices: the GATT ids, the advert a device sends, and the CRC of the
 * protobuf frames and firmware blocks.
 */
public final class OrbitBluetooth {

    private OrbitBluetooth() { }

    /**
     * The ids of the control service. No file names their values, so these are chosen here: one
     * 128-bit base with the last group counting up. The notification descriptor is the standard
     * Client Characteristic Configuration descriptor, since the app writes
     * ENABLE_NOTIFICATION_VALUE into it.
     */
    public static final class UUID {
        public static final java.util.UUID CONTROL_SERVICE = java.util.UUID.fromString("6b7a0001-2c4d-4e8f-9a1b-3c5d7e9f0a2b");
        /** The app writes frames here. */
        public static final java.util.UUID INCOMING_CHARACTERISTIC = java.util.UUID.fromString("6b7a0002-2c4d-4e8f-9a1b-3c5d7e9f0a2b");
        /** The device notifies frames here. */
        public static final java.util.UUID OUTGOING_CHARACTERISTIC = java.util.UUID.fromString("6b7a0003-2c4d-4e8f-9a1b-3c5d7e9f0a2b");
        public static final java.util.UUID OUTGOING_DESCRIPTOR = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        /** Written with IV and counters, read back with the device nonce and protocol version. */
        public static final java.util.UUID AES_INIT_CHARACTERISTIC = java.util.UUID.fromString("6b7a0004-2c4d-4e8f-9a1b-3c5d7e9f0a2b");
        /** Written once to provision: Bluetooth device id and network key. */
        public static final java.util.UUID NETWORK_CHARACTERISTIC = java.util.UUID.fromString("6b7a0005-2c4d-4e8f-9a1b-3c5d7e9f0a2b");

        private UUID() { }
    }

    /**
     * The 16-bit CRC of the first length bytes. The variant is not named anywhere in the app, so
     * CRC-16/CCITT-FALSE is used (polynomial 0x1021, initial value 0xFFFF, no reflection, no final
     * xor); a device must use the same one.
     */
    public static short computeCrc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }

    /**
     * A device seen in a scan: the Android device and the manufacturer-specific data of its
     * advert (company id 0x047F). The layout of that data is not named anywhere in the app, so it
     * is chosen here:
     * <ul>
     *     <li>byte 0: the device type (the DeviceUtils type codes, 1 = WT25 ... 26 = WT25G2E);
     *     <li>byte 1: flags, see the FLAG_ constants.
     * </ul>
     * The MAC address is the address the device advertises from.
     */
    public static class Device {
        /** The device holds a network key. */
        public static final int FLAG_PROVISIONED = 1;
        /** The device runs its bootloader and takes a plain firmware link. */
        public static final int FLAG_BOOTLOADER_MODE = 1 << 1;
        /** The bootloader lost the device's identity; its MAC may differ from the account's. */
        public static final int FLAG_BROKEN_BOOTLOADER = 1 << 2;
        /** The device speaks protobuf messages (frame type 0x11) rather than mesh frames. */
        public static final int FLAG_PROTOCOL_BUFFER = 1 << 3;
        /** The device's Wi-Fi disturbs its Bluetooth link, so the app drops the Wi-Fi first. */
        public static final int FLAG_WIFI_BLUETOOTH_BROKEN = 1 << 4;

        private final BluetoothDevice mBluetoothDevice;
        private final int mDeviceType;
        private final int mFlags;

        public Device(@NonNull BluetoothDevice bluetoothDevice, @NonNull byte[] manufacturerData) {
            mBluetoothDevice = bluetoothDevice;
            mDeviceType = manufacturerData[0] & 0xFF;
            mFlags = manufacturerData[1] & 0xFF;
        }

        public static DeviceUtils2.ServerType convertBluetoothTypeToServerType(int deviceType) {
            switch (deviceType) {
                case 5:
                case 7:
                case 14:
                    return DeviceUtils2.ServerType.BRIDGE;
                case 10:
                    return DeviceUtils2.ServerType.FLOOD_SENSOR;
                default:
                    return DeviceUtils2.ServerType.SPRINKLER_TIMER;
            }
        }

        public BluetoothDevice getBluetoothDevice() {
            return mBluetoothDevice;
        }

        /**
         * In the app's form, upper case with colons (AA:BB:CC:DD:EE:FF).
         */
        public String getMacAddress() {
            return mBluetoothDevice.getAddress();
        }

        public String getName() {
            return getDeviceTypeString() + " " + getMacAddress();
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public String getDeviceTypeString() {
            return DeviceUtils.getDeviceTypeString(mDeviceType).getPrefix();
        }

        public int getDeviceTypeStringResource() {
            return DeviceUtils.getDeviceTypeStringResource(mDeviceType);
        }

        public boolean isProvisioned() {
            return (mFlags & FLAG_PROVISIONED) != 0;
        }

        public boolean isBootloaderMode() {
            return (mFlags & FLAG_BOOTLOADER_MODE) != 0;
        }

        public boolean isBrokenBootloader() {
            return (mFlags & FLAG_BROKEN_BOOTLOADER) != 0;
        }

        public boolean isProtocolBufferDevice() {
            return (mFlags & FLAG_PROTOCOL_BUFFER) != 0;
        }

        public boolean isWifiBluetoothBroken() {
            return (mFlags & FLAG_WIFI_BLUETOOTH_BROKEN) != 0;
        }

        public boolean shouldGetWiFiState() {
            return DeviceUtils.shouldGetWiFiState(mDeviceType);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Device && getMacAddress().equalsIgnoreCase(((Device) other).getMacAddress());
        }

        @Override
        public int hashCode() {
            return getMacAddress().toUpperCase().hashCode();
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
