package com.mivirel.orbitsmarthome.floodSensor.networker

import com.mivirel.orbitsmarthome.floodSensor.model.Bridge
import com.mivirel.orbitsmarthome.floodSensor.model.BridgeOnBoardingApiModel
import com.mivirel.orbitsmarthome.floodSensor.model.EventLog
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorDeviceApiModel
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensorOnBoardingApiModel
import com.mivirel.orbitsmarthome.model.Model
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Interface to the restful api for device discovery, and management.
 */
interface FloodSensorApiService {

    /**
     * Issue a GET request to the API to fetch all bridges/controllers attached to user account.
     */
    @GET(DEVICE_PATH)
    suspend fun loadBridgesAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                         @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                         @Query(TYPE) type: String = "bridge") : Response<List<Bridge>>


    /**
     * Issue a GET request to the API to fetch bridge/controller by mac address.
     */
    @GET(DEVICE_PATH)
    suspend fun getBridgeByMacAddressAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                                   @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                                   @Query("mac_address") macAddress: String) : Response<List<Bridge>>

    /**
     * Issue a POST request to the API to post flood sensor onboarding info.
     */
    @POST(DEVICE_PATH)
    suspend fun postFloodSensorAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                             @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                             @Body floodSensor: FloodSensorDeviceApiModel) : Response<FloodSensor>


    /**
     * Issue a GET request to the API to fetch all flood sensors attached to user account.
     */
    @GET(DEVICE_PATH)
    suspend fun getFloodSensorsAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                             @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                             @Query(TYPE) type: String = DEVICE_TYPE) : Response<List<FloodSensor>>

    /**
     * Issue a GET request to the API to fetch a single flood sensor by device id.
     */
    @GET(DEVICE_PATH + "/{" + DEVICE_ID + "}")
    suspend fun getFloodSensorAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                            @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                            @Path(DEVICE_ID) deviceId: String) : Response<FloodSensor>

    /**
     * Issue a GET request to the API to fetch flood sensors by mac address.
     */
    @GET(DEVICE_PATH)
    suspend fun getFloodSensorByMacAddressAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                                         @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                                         @Query("mac_address") macAddress: String): Response<List<FloodSensor>>

    /**
     * Issue a GET request to the API to fetch all Flood Sensors whose mac addresses match any in the list.
     */
    @GET(DEVICE_PATH)
    suspend fun getFloodSensorsByMacAddressesAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                                           @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                                           @Query("mac_address") macAddresses: String) : Response<List<FloodSensor>>


    /**
     * Issue a PUT request to the API to update a pre-existing flood sensor with onboarding info.
     */
    @PUT(DEVICE_PATH + "/{" + DEVICE_ID + "}")
    suspend fun putFloodSensorAsync(  @Header(ORBIT_HEADER_API_KEY) apiKey: String,
                              @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                              @Path(DEVICE_ID) deviceId: String,
                              @Body device: FloodSensorDeviceApiModel) : Response<FloodSensor>


    /**
     * Issue a DELETE request to the API to deAuth a flood sensor on server.
     */
    @DELETE(DEVICE_PATH + "/{" + DEVICE_ID + "}")
    suspend fun deAuthDeviceAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                          @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                          @Path(DEVICE_ID) deviceId: String) : Response<Any>


    /**
     * Issue a PUT request to the API to update a bridge with onboarding info.
     */
    @PUT(DEVICE_PATH + "/{" + DEVICE_ID + "}")
    suspend fun putBridgeAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                                   @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                                   @Path(DEVICE_ID) deviceId: String,
                                   @Body device: BridgeOnBoardingApiModel) : Response<Bridge>

    /**
     * Issue a GET request to the API to fetch Event Logs attached to a single device
     */
    @GET(EVENT_LOGS + "/{" + DEVICE_ID + "}")
    suspend fun getEventLogsAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                           @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                           @Path(DEVICE_ID) deviceId: String): Response<List<EventLog>>

    /**
     * Issue a GET request to the API to fetch a series of device logs
     */
    @GET(EVENT_LOGS)
    suspend fun getEventLogsAsync(
        @Header(ORBIT_HEADER_API_KEY) apiKey: String,
        @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
        @Query("device_type") deviceType: String = FLOOD_PATH,
        @Query(PAGE) page: Int = DEFAULT_PAGE,
        @Query(PER_PAGE) perPage: Int = DEFAULT_PER_PAGE)
    : Response<List<EventLog>>

    /**
     * Same endpoint as putFloodSensorAsync, but it sends a FloodSensorOnBoardingApiModel body
     * instead of FloodSensorDeviceApiModel.
     */
    @PUT(DEVICE_PATH + "/{" + DEVICE_ID + "}")
    suspend fun putFSAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                                   @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                                   @Path(DEVICE_ID) deviceId: String,
                                   @Body device: FloodSensorOnBoardingApiModel) : Response<FloodSensor>


    /**
     * Posts a TransferDeviceWrapper to device_transfers and expects a TransferDevice back, unlike
     * the other calls, which use devices.
     */
    @POST(DEVICE_TRANSFER_PATH)
    suspend fun postTransferFloodSensorAsync(@Header(ORBIT_HEADER_API_KEY) apiKey: String,
                             @Header(ORBIT_HEADER_APP_ID) appId: String = Model.getAppId(),
                             @Body floodSensor: TransferDeviceWrapper) : Response<TransferDevice>

    /**
     * These are const vals because Retrofit annotation arguments must be compile-time constants.
     * The header names are sent on every call, with the app id defaulting to Model.getAppId().
     */
    companion object {
        // header representing api key
        private const val ORBIT_HEADER_API_KEY = "orbit-api-key"
        // header representing app id
        private const val ORBIT_HEADER_APP_ID = "orbit-app-id"
        // path to onboarded devices
        private const val DEVICE_PATH = "devices"
        // path to bridge devices
        private const val BRIDGE_PATH = "bridge"
        //path to devices logs
        private const val EVENT_LOGS = "event_logs"
        // path to flood sensor devices
        private const val FLOOD_PATH = "flood_sensor"
        // path to device transfers
        private const val DEVICE_TRANSFER_PATH = "device_transfers"

        // By default the paged event log call asks for page 1 with 25 entries. Callers pass page
        // to step through the rest.
        private const val DEFAULT_PAGE = 1
        private const val DEFAULT_PER_PAGE = 25
        // Sent as the type query on getFloodSensorsAsync. Bridges use the literal "bridge"
        // instead.
        private const val DEVICE_TYPE = "flood_sensor"

        // query operator and json key
        private const val TYPE = "type"

        // This must match the {deviceId} placeholder built into the paths. Retrofit rejects an
        // @Path name that has no matching placeholder.
        private const val DEVICE_ID = "deviceId"
        private const val PAGE = "page"
        // The query keys page and per_page are sent as written, with the values given at the call.
        private const val PER_PAGE = "per_page"
     }
}
