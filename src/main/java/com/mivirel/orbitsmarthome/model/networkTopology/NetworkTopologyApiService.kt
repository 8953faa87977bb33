/*
 * Declares the Retrofit endpoints for listing, creating, updating and deleting network topologies
 * under one relative path. Every call is a suspend function returning the raw Response, so callers
 * must check the status code and body themselves. Each sends the API key header, which Retrofit
 * omits when it is null, and an app-id header that defaults to Model.getAppId().
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.model.Model
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface NetworkTopologyApiService {
    companion object {

        /**
         * Relative path, so Retrofit resolves it against the base URL; all four endpoints use it.
         */
        const val NETWORK_TOPOLOGIES = "network_topologies"

        const val NETWORK_TOPOLOGIES_ID = "network_topologies_id"
    }

    // region == Fetch all network topologies
    @GET(NETWORK_TOPOLOGIES)
    suspend fun getNetworkTopologyAsync(
        @Header("orbit-api-key") apiKey: String?,
        @Header("orbit-app-id") appId: String = Model.getAppId()
    ): Response<List<NetworkTopology>>
    // endregion

    // region == Create new network topology
    @POST(NETWORK_TOPOLOGIES)
    suspend fun postNetworkTopologyAsync(
        @Header("orbit-api-key") apiKey: String?,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Body deviceGroup: NetworkTopologyCreatorWrapper
    ): Response<NetworkTopology>
    // endregion

    // region == Update network topology
    @PUT("$NETWORK_TOPOLOGIES/{$NETWORK_TOPOLOGIES_ID}")
    suspend fun putNetworkTopologyAsync(
        @Header("orbit-api-key") apiKey: String?,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Path(NETWORK_TOPOLOGIES_ID) device_group_id: String,
        @Body networkTopology: NetworkTopologyWrapper
    ): Response<NetworkTopology>
    // endregion

    // region == Remove network topology
    @DELETE("$NETWORK_TOPOLOGIES/{$NETWORK_TOPOLOGIES_ID}")
    suspend fun deleteNetworkTopologyAsync(
        @Header("orbit-api-key") apiKey: String?,
        @Header("orbit-app-id") appId: String = Model.getAppId(),
        @Path(NETWORK_TOPOLOGIES_ID) network_topologies_id: String
    ): Response<NetworkTopology>
    // endregion
}
