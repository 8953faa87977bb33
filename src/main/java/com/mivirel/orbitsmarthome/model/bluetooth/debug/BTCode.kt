/*
 * Turns raw Bluetooth integer codes into readable labels, with one mapping function per code
 * family: adapter state, connection result, connection status and GATT status. Each unmatched
 * value falls back to its own UNKNOWN_n label, so the label shows which mapper received the
 * unrecognized code. gattStatus wraps the private name lookup and appends the number itself, so
 * unknown codes still show their value.
 */
package com.mivirel.orbitsmarthome.model.bluetooth.debug

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection.ConnectionStatus
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder.ConnectionResult

object BTCode {

    @JvmStatic
    fun bluetoothState(state: Int): String {
        return when (state) {
            BluetoothAdapter.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
            BluetoothAdapter.STATE_CONNECTING -> "STATE_CONNECTING"
            BluetoothAdapter.STATE_CONNECTED -> "STATE_CONNECTED"
            BluetoothAdapter.STATE_DISCONNECTING -> "STATE_DISCONNECTING"
            else -> "UNKNOWN_3"
        }
    }

    @JvmStatic
    fun connectionResult(connectionResult: Int): String {
        // Kotlin takes the first matching branch, so if two of these ConnectionResult constants
        // ever shared a value, the earlier name would be returned for both.
        return when (connectionResult) {
            ConnectionResult.TIMED_OUT -> "TIMED_OUT"
            ConnectionResult.FAILED_GETTING_SERVER_DEVICE -> "FAILED_GETTING_SERVER_DEVICE"
            ConnectionResult.FAILED_ENCRYPTION_PAIRING -> "FAILED_ENCRYPTION_PAIRING"
            ConnectionResult.DEVICE_NOT_FOUND -> "DEVICE_NOT_FOUND"
            ConnectionResult.SUCCESS -> "SUCCESS"
            ConnectionResult.INVALID_KEY -> "INVALID_KEY"
            ConnectionResult.UNKNOWN_FAILURE -> "UNKNOWN_FAILURE"
            ConnectionResult.GATT_ERROR_133 -> "GATT_ERROR_133"
            ConnectionResult.FAILED_BLM -> "FAILED_BLM"
            ConnectionResult.FAILED_TAKE_OVER -> "FAILED_TAKE_OVER"
            else -> "UNKNOWN_2"
        }
    }

    @JvmStatic
    fun connectionStatus(connectionStatus: Int): String {
        // A value outside these four constants, such as a negative number, yields UNKNOWN_1.
        return when (connectionStatus) {
            ConnectionStatus.DISCONNECTED -> "DISCONNECTED"
            ConnectionStatus.CONNECTING -> "CONNECTING"
            ConnectionStatus.CONNECTED -> "CONNECTED"
            ConnectionStatus.DISCONNECTING -> "DISCONNECTING"
            else -> "UNKNOWN_1"
        }
    }

    /**
     * The number appears twice, once as decimal and once as zero-padded hex, for example 0 gives
     * "GATT_SUCCESS (0 0x0000)" and 133 gives "UNKNOWN_4 (133 0x0085)". A negative status prints
     * its full 32-bit hex form, so -1 shows as ffffffff.
     */
    @JvmStatic
    fun gattStatus(status: Int): String =
            String.format("%s (%d 0x%04x)", gattStatusInternal(status), status, status)

    @JvmStatic
    private fun gattStatusInternal(status: Int): String {
        return when (status) {
            BluetoothGatt.GATT_SUCCESS -> "GATT_SUCCESS"
            BluetoothGatt.GATT_FAILURE -> "GATT_FAILURE"
            BluetoothGatt.GATT_CONNECTION_CONGESTED -> "GATT_CONNECTION_CONGESTED"
            BluetoothGatt.GATT_INVALID_OFFSET -> "GATT_INVALID_OFFSET"
            BluetoothGatt.GATT_READ_NOT_PERMITTED -> "GATT_READ_NOT_PERMITTED"
            BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED -> "GATT_REQUEST_NOT_SUPPORTED"
            BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> "GATT_WRITE_NOT_PERMITTED"
            BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "GATT_INSUFFICIENT_AUTHENTICATION"
            BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION -> "GATT_INSUFFICIENT_ENCRYPTION"
            BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> "GATT_INVALID_ATTRIBUTE_LENGTH"
            // not available as a public BluetoothGatt constant
            14 -> "GATT_ERROR_UNLIKELY"
            else -> "UNKNOWN_4"
        }
    }
}
