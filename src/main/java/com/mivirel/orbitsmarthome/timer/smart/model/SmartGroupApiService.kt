/*
 * Declares read, create, update and delete calls for device groups, and each one sends an API key
 * header and an app id header. Create and update send the group wrapped in DeviceGroup. All four
 * return a bare SmartGroup inside a Retrofit Response, which does not throw on HTTP error codes,
 * so callers must check the status and the nullable body themselves.
 */
package com.mivirel.orbitsmarthome.timer.smart.model

import com.mivirel.orbitsmarthome.model.Model
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit service to post and retrieve group details
 */
interface SmartGroupApiService {

    @GET("device_groups/{device_group_id}")
    suspend fun getDeviceGroupAsync(
        @Header("orbit-api-key") apiKey: String,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Path("device_group_id") device_group_id: String
    ): Response<SmartGroup>

    @POST("device_groups")
    suspend fun postDeviceGroupAsync(
        @Header("orbit-api-key") apiKey: String,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Body deviceGroup: DeviceGroup
    ): Response<SmartGroup>

    @PUT("device_groups/{device_group_id}")
    suspend fun putDeviceGroupAsync(
        @Header("orbit-api-key") apiKey: String,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Path("device_group_id") device_group_id: String,
        @Body deviceGroup: DeviceGroup
    ): Response<SmartGroup>

    @DELETE("device_groups/{device_group_id}")
    suspend fun deleteDeviceGroupAsync(
        @Header("orbit-api-key") apiKey: String,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Path("device_group_id") device_group_id: String
    ): Response<SmartGroup>


    companion object {
        // The routes above use string literals rather than these constants.
        const val DEVICE_GROUPS_PATH = "device_groups"
        const val DEVICE_GROUP_ID = "device_group_id"
    }
}
