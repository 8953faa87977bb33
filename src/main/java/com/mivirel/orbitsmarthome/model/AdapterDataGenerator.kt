/*
 * Turns the timers, Flume devices, Guardian devices and flood sensors held by the shared Model
 * singleton into row data for list adapters. generateTimerData and generateFlumeDeviceData build
 * flat lists directly. generateHomeScreen chains private builders, so the home list holds the
 * timers first, then one combined flood-sensor row when any sensors exist, then one row per set-up
 * Guardian device. Each builder reads Model.getInstance() at call time, so the rows reflect
 * whatever the model holds at that moment. Guardian and flood rows carry the fixed GUARDIAN_ID and
 * FLOOD_ID values in place of a device id.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.settings.ImageTextAdapterData
import com.mivirel.orbitsmarthome.settings.devices.SimpleStringAdapterData

object AdapterDataGenerator {


        /**
         * Placed in the id slot of every Guardian row, so all Guardian rows share this id and
         * can't be told apart by it alone.
         */
        const val GUARDIAN_ID = "GUARDIAN_ID"

        /**
         * Id slot value for the single row that stands for all flood sensors.
         */
        const val FLOOD_ID = "FLOOD_ID"
        /**
         * Generates [List<ImageTextAdapterData>] for adapters that show all timers
         *
         * @return [List<ImageTextAdapterData>] data to be shown in the adapter
         */
        @JvmStatic
        fun generateTimerData(): List<ImageTextAdapterData> {
            val timers = Model.getInstance()
                    .allTimers
            // Capacity equals the timer count because each timer yields exactly one row.
            val adapterData = ArrayList<ImageTextAdapterData>(timers.size)
            for (timer in timers) {
                // Unlike the home screen rows, connection comes only from timer.isConnected, and
                // both the sixth flag (the active-timer flag on the home screen) and lowBattery
                // are always false.
                adapterData.add(
                        ImageTextAdapterData(
                                timer.iconRes,
                                timer.getName() ?: "",
                                timer.id,
                                timer.isConnected,
                                timer.userId,
                                false,
                                macAddress = timer.macAddress,
                                address = timer.address.toStringSingleLine(),
                                lowBattery = false,
                                isCurrentlyWatering = timer.timerStatus.isRunning))
            }

            return adapterData
        }

        /**
         * Generates [List<SimpleStringAdapterData>] for a set of [FlumeDevice] objects
         *
         * @param context Context object to extract strings from
         * @param showDefaultOption True if we want to show the default flume device object
         * @return [List<SimpleStringAdapterData>] data to be shown in the adapter
         */
        @JvmStatic
        fun generateFlumeDeviceData(context: Context, showDefaultOption: Boolean = false):
                List<SimpleStringAdapterData> {

            val devices = ArrayList<SimpleStringAdapterData>()
            // Nullable: with no Flume list the loop is skipped, leaving an empty result or only
            // the default row.
            val flumeDevices: List<FlumeDevice>? = Model.getInstance().flumeDevices

            flumeDevices?.forEach { device ->
                val title = device.locationName
                // Formats lastSeen with a Joda pattern: month/day/two-digit year, then a literal
                // 'at', then 12-hour time with an AM/PM marker.
                val subtitle = context.getString(R.string.device_last_seen_header, device.lastSeen?.toString("MM/dd/YY 'at' h:mma"))

                devices.add(SimpleStringAdapterData(title, subtitle, device.id))
            }

            // The default option is appended after all devices and is built from the title alone.
            if (showDefaultOption) {
                val title = context.getString(R.string.default_flume_device)
                devices.add(SimpleStringAdapterData(title))
            }

            return devices
        }

        /**
         * Generates list of [ImageTextAdapterData] to be shown on the home screen, this
         * method includes timers, flood sensors and Guardian devices
         *
         * @param context Application context used to generate string resources
         * @return [List<ImageTextAdapterData>] data to be shown in the adapter
         */
        @JvmStatic
        fun generateHomeScreen(context: Context?): List<ImageTextAdapterData> {
            // A null context yields an empty list instead of failing. Otherwise the Guardian
            // builder, which itself pulls in the timer and flood rows, produces the full list.
            return context?.let { generateHomeScreenGuardian(it) } ?: emptyList()
        }

        /**
         * Generates list of [ImageTextAdapterData] to be shown on the home screen, this
         * method only includes timers
         *
         * @return [List<ImageTextAdapterData>] data to be shown in the adapter
         */
        private fun generateHomeScreen(): List<ImageTextAdapterData> {
            val adapterData = ArrayList<ImageTextAdapterData>()
            // Get active Timer ID
            val activeTimer = Model.getInstance().activeTimer?.id
            // Get list of all timers
            val timers = Model.getInstance()
                    .allTimers

            for (timer in timers) {
                // A timer shows as connected if either the model reports it connected or the
                // Bluetooth finder says it is connected.
                val showAsConnected = timer.isConnected || BluetoothDeviceFinder.getInstance().isConnected(timer)
                // Low battery means a known percent of 10 or less, e.g. 10 gives true and 11 gives
                // false; a missing level or percent gives false.
                val isLowBattery = timer.batteryLevel?.percent?.let { it <= 10 } ?: false
                // The sixth flag marks the row whose id equals the model's active timer id.
                adapterData.add(
                        ImageTextAdapterData(
                                timer.iconRes,
                                timer.getName() ?: "",
                                timer.id,
                                showAsConnected,
                                timer.userId,
                                timer.id == activeTimer,
                                timer.macAddress,
                                timer.address.toStringSingleLine(),
                                isLowBattery,
                                timer.timerStatus.isRunning
                        )
                )
            }

            return adapterData
        }

        private fun generateHomeScreenGuardian(context: Context): List<ImageTextAdapterData> {
            val adapterData = ArrayList<ImageTextAdapterData>()
            // Only Guardian devices from the set-up list get a row.
            val setupGuardianDevices: List<GuardianDevice> =
                    Model.getInstance().setupGuardianDevices
            for (guardianDevice in setupGuardianDevices) {
                val displayName: String = guardianDevice.guardianName ?: ""
                // Every Guardian row takes the current user's id, or an empty string when no user
                // is loaded, rather than a per-device owner.
                val userId = Model.getInstance().getUser()?.id ?: ""
                // The Guardian UID fills the MAC address slot.
                val macAddress: String = guardianDevice.guardianUid
                adapterData.add(
                        ImageTextAdapterData(
                                R.drawable.guardian_default_device_image,
                                displayName,
                                GUARDIAN_ID,
                                true,
                                userId,
                                false,
                                macAddress = macAddress,
                                address = "",
                                false,
                                false,
                                isGuardianDevice = true
                        ))
            }

            // Timer and flood rows come first, and Guardian rows are appended after them.
            return generateHomeScreenFloodSensor(context) + adapterData
        }


        private fun generateHomeScreenFloodSensor(context: Context): List<ImageTextAdapterData> {
            // Starts from the timer rows, so the flood row lands after every timer.
            val adapterData = generateHomeScreen().toMutableList()

            val floodSensors: List<FloodSensor> = Model.getInstance().allFloodSensors
            // With no flood sensors, no flood row is added at all.
            if (floodSensors.isNotEmpty()) {
                // One row stands for all sensors and shows as connected only when the model
                // reports all of them connected.
                val isAllConnected = Model.getInstance().allFloodSensorsConnected()

                val displayName: String = context.getString(R.string.flood_sensors)
                val userId = Model.getInstance().getUser()?.id ?: ""
                // The localized flood-sensors label also fills the MAC address slot, because no
                // single sensor address applies to this combined row.
                val macAddress: String = context.getString(R.string.flood_sensors)
                adapterData.add(
                        ImageTextAdapterData(
                                R.drawable.ic_flood_sensor,
                                displayName,
                                FLOOD_ID,
                                isAllConnected,
                                userId,
                                false,
                                macAddress = macAddress,
                                address = "",
                                false,
                                false
                        ))
            }
            return adapterData
        }

}
