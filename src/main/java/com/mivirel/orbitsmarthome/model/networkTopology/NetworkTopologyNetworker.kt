/*
 * Thin suspend wrappers that send network topology create, read, update and delete calls to the
 * networkTopologyAPI service. Each returns the Retrofit Response as is, so callers check the
 * status and body themselves. The apiKey default is read from the Model singleton each time a call
 * omits it.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.servcies.BHyveService
import retrofit2.Response

object NetworkTopologyNetworker {
    /**
     * Wraps the creator before posting, so the request body is the wrapper rather than the bare
     * creator.
     */
    suspend fun createNetworkTopologyAsync(apiKey: String? = Model.getInstance().apiKey, networkTopology: NetworkTopologyCreator): Response<NetworkTopology>
            = BHyveService.networkTopologyAPI.postNetworkTopologyAsync(apiKey, deviceGroup = NetworkTopologyCreatorWrapper(networkTopology))

    /**
     * The topology's own id becomes the path id, so the id must already be set by the server.
     */
    suspend fun updateNetworkTopologyAsync(apiKey: String? = Model.getInstance().apiKey, networkTopology: NetworkTopology): Response<NetworkTopology>
            = BHyveService.networkTopologyAPI.putNetworkTopologyAsync(apiKey, device_group_id = networkTopology.id, networkTopology = NetworkTopologyWrapper(networkTopology))

    suspend fun loadNetworkTopologies(apiKey: String? = Model.getInstance().apiKey): Response<List<NetworkTopology>>
            = BHyveService.networkTopologyAPI.getNetworkTopologyAsync(apiKey)

    /**
     * Takes a raw id rather than a NetworkTopology and deletes the topology with that id.
     */
    suspend fun deleteSmartGroupAsync(apiKey: String? = Model.getInstance().apiKey, smartGroupId: String): Response<NetworkTopology>
            = BHyveService.networkTopologyAPI.deleteNetworkTopologyAsync(apiKey, network_topologies_id = smartGroupId)
}
