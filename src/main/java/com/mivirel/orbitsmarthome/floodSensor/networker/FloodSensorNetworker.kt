/*
 * Wraps each BHyveService.floodSensorAPI call for flood sensors, bridges, event logs and device
 * transfer in a suspend function that passes the API key first and returns the Retrofit Response
 * unchanged, so success checks and body parsing stay with the caller. Some methods build the
 * request body first: FloodSensorDeviceApiModel or onboarding models around copies of the device,
 * with the MAC address reformatted by DeviceUtils2 for onboarding updates, and a
 * TransferDeviceWrapper for takeovers. Two methods choose the endpoint from the device's kind. The
 * object holds no state, so calls need no particular order.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.mivirel.orbitsmarthome.floodSensor.model.Bridge
import com.mivirel.orbitsmarthome.floodSensor.model.BridgeOnBoardingApiModel
import com.mivirel.orbitsmarthome.floodSensor.model.EventLog
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorDeviceApiModel
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorOnBoardingApiModel
import com.mivirel.orbitsmarthome.floodSensor.model.IDevice
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.servcies.BHyveService
import retrofit2.Response

object FloodSensorNetworker {
    suspend fun loadFloodSensorsAsync(apiKey: String): Response<List<FloodSensor>> {
        return BHyveService.floodSensorAPI.getFloodSensorsAsync(apiKey)
    }

    suspend fun loadFloodSensorAsync(apiKey: String, deviceId: String): Response<FloodSensor> {
        return BHyveService.floodSensorAPI.getFloodSensorAsync(apiKey, deviceId = deviceId)
    }

    suspend fun getDeviceByMacAddressAsync(
        apiKey: String,
        macAddress: String,
        type: String
    ): Response<List<IDevice>> {
        // Only the exact string "flood_sensor" selects the sensor lookup; every other value,
        // including a misspelling, goes to the bridge lookup. The casts change only the static
        // type, so the list holds whatever the chosen endpoint returns.
        return if (type == "flood_sensor") {
            BHyveService.floodSensorAPI.getFloodSensorByMacAddressAsync(apiKey, macAddress = macAddress) as Response<List<IDevice>>
        } else {
            BHyveService.floodSensorAPI.getBridgeByMacAddressAsync(apiKey, macAddress = macAddress) as Response<List<IDevice>>
        }
    }

    suspend fun getFloodSensorsByMacAddressesAsync(
        apiKey: String,
        macAddresses: String
    ): Response<List<FloodSensor>> {
        // The addresses travel as one string passed through unchanged, so joining or formatting
        // them is up to the caller.
        return BHyveService.floodSensorAPI.getFloodSensorsByMacAddressesAsync(apiKey, macAddresses = macAddresses)
    }

    suspend fun loadEventLogsAsync(apiKey: String, deviceId: String): Response<List<EventLog>> {
        return BHyveService.floodSensorAPI.getEventLogsAsync(apiKey, deviceId = deviceId)
    }

    /**
     * Pages the same endpoint by page and perPage instead of filtering by a device id.
     */
    suspend fun loadEventLogsAsync(apiKey: String, page: Int, perPage: Int): Response<List<EventLog>> {
        return BHyveService.floodSensorAPI.getEventLogsAsync(apiKey, page = page, perPage = perPage)
    }

    suspend fun createFloodSensorDeviceAsync(apiKey: String, device: FloodSensor): Response<FloodSensor> {
        return BHyveService.floodSensorAPI.postFloodSensorAsync(apiKey, floodSensor = FloodSensorDeviceApiModel(device.copy()))
    }

    suspend fun takeOverFloodSensorDeviceAsync(
        apiKey: String,
        device: FloodSensor,
        userId: String
    ): Response<TransferDevice> {
        return BHyveService.floodSensorAPI.postTransferFloodSensorAsync(
            apiKey,
            floodSensor = TransferDeviceWrapper(TransferDevice(device.macAddress, userId))
        )
    }

    suspend fun updateFloodSensorDeviceAsync(
        apiKey: String,
        deviceId: String,
        device: FloodSensor
    ): Response<FloodSensor> {
        return BHyveService.floodSensorAPI.putFloodSensorAsync(apiKey, deviceId = deviceId, device = FloodSensorDeviceApiModel(device.copy()))
    }

    suspend fun updateDeviceAsync(
        apiKey: String,
        device: IDevice
    ): Response<IDevice>? {
        // Any IDevice other than FloodSensor or Bridge gets null rather than a Response, so
        // callers must tell that apart from a failed request. The MAC is reformatted on a copy,
        // leaving the caller's object as it was.
        return when(device) {
            is FloodSensor -> {
                val fs = device.copy(macAddress = DeviceUtils2.formatMacAddressForServer(device.macAddress))
                BHyveService.floodSensorAPI.putFSAsync(apiKey, deviceId = fs.id, device = FloodSensorOnBoardingApiModel(fs)) as Response<IDevice>
            }
            is Bridge -> {
                val bridge = device.copy(macAddress = DeviceUtils2.formatMacAddressForServer(device.macAddress))
                BHyveService.floodSensorAPI.putBridgeAsync(apiKey, deviceId = bridge.id, device = BridgeOnBoardingApiModel(bridge)) as Response<IDevice>
            }
            else -> null
        }
    }

    suspend fun deAuthDeviceAsync(
        apiKey: String,
        deviceId: String
    ): Response<Any> {
        return BHyveService.floodSensorAPI.deAuthDeviceAsync(apiKey, deviceId = deviceId)
    }

    suspend fun loadBridgesAsync(apiKey: String): Response<List<Bridge>> {
        return BHyveService.floodSensorAPI.loadBridgesAsync(apiKey)
    }
}
