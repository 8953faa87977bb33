/*
 * Holds a process-wide cache of network topologies and keeps it in step with the server through
 * NetworkTopologyNetworker. Loads, updates and creates run their network calls on Dispatchers.IO.
 * Each one changes the shared list inside a synchronized block and returns a copy of it. Lookups
 * scan the cached list in order and return the first match. A status other than 200 leaves the
 * cache as it was.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import android.content.Context
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.toImmutableList
import java.util.concurrent.CopyOnWriteArrayList

object TopologyModel {
    private val mutableTopologies: MutableList<NetworkTopology>
    /**
     * Returns the live backing list, not a copy. Iterating it walks a snapshot, because the
     * backing list is a CopyOnWriteArrayList.
     */
    val topologies: List<NetworkTopology>
        get() = mutableTopologies

    @JvmStatic
    fun getTopologyByDeviceId(deviceId: String?): NetworkTopology? {
        for (topology in mutableTopologies) {
            val device = topology.devices?.firstOrNull {
                it.deviceId == deviceId
            }
            if(device != null) {
                return topology
            }

            val bridgeDevice = topology.bridgeDevices?.firstOrNull {
                it.deviceId == deviceId
            }
            if(bridgeDevice != null) {
                return topology
            }
        }
        return null
    }

    fun getTopologyById(topologyId: String?): NetworkTopology? {
        var topology = mutableTopologies.firstOrNull {
            it.id == topologyId
        }
        return topology
    }

    @JvmStatic
    fun loadNetworkTopologies() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                getNetworkTopologies()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Utilities.logD("Network topology load failed: ${e.message}")
            }
        }
    }

    /**
     * Swaps in the server list only when the status is 200. A 200 with a null body leaves the
     * cache empty. Any other status returns the current cache unchanged.
     */
    suspend fun getNetworkTopologies(): List<NetworkTopology> {
        return  withContext(Dispatchers.IO) {
            try {
                val response = NetworkTopologyNetworker.loadNetworkTopologies()
                val topologies = response.body()
                val message = response.message()
                val statusCode = response.code()

                if (statusCode == 200) {
                    // Doing the clear and addAll under one lock means a second writer cannot
                    // interleave between them.
                    synchronized(mutableTopologies) {
                        mutableTopologies.clear()
                        topologies?.let { mutableTopologies.addAll(it) }
                    }
                }

                mutableTopologies.toImmutableList()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Rethrow with the login and API key state to help diagnose the failure
                val context = OrbitApplication.context
                val sharedPrefs = context.getSharedPreferences(Model.getInstance().getAPIKeyPrefs(), Context.MODE_PRIVATE)
                val apiFromPref = sharedPrefs.getString(Model.getInstance().getAPIKeyKey(), null)

                val setApiTrace = Model.getInstance().setApiKeyTrace
                val getApiTrace = Model.getInstance().getApiKeyTrace

                val isUserLoggedIn = Model.getInstance().isUserLoggedIn(OrbitApplication.context)
                val api = Model.getInstance().getApiKey()
                val prefs = sharedPrefs

                val msg = "isUserLoggedIn = $isUserLoggedIn  api = ${api != null}  prefs = $prefs   apiFromPref = ${apiFromPref != null} \n ${e.message} \n\n $setApiTrace  \n\n $getApiTrace"

                throw NullPointerException(msg)
            }
        }
    }

    /**
     * Sends an update and replaces the cached entry with the same id as the returned topology. If
     * the status is 200 but no cached id matches, nothing changes and a Failure carrying 200 is
     * returned.
     */
    suspend fun getNetworkTopologies(topology: NetworkTopology): Result<List<NetworkTopology>> {
        return withContext(Dispatchers.IO) {
            val response = NetworkTopologyNetworker.updateNetworkTopologyAsync(networkTopology = topology)
            val topologyDto = response.body()
            val message = response.message()
            val statusCode = response.code()

            if (statusCode == 200 && topologyDto != null) {
                synchronized(mutableTopologies) {
                    val index = mutableTopologies.indexOfFirst { it.id == topologyDto.id }
                    if (index != -1) {
                        mutableTopologies[index] = topologyDto
                        return@withContext Success(mutableTopologies.toImmutableList())
                    }
                }
            }

            // Uses an empty string when there is no error body.
            return@withContext Failure(NetworkError(statusCode, response.errorBody()?.string() ?: ""))
        }
    }

    /**
     * Puts the created topology into the cache by id. For example, with a cache of [A, B], a
     * response with id B replaces index 1, while one with id C is appended to give three entries.
     */
    suspend fun createNetworkTopology(topology: NetworkTopologyCreator): Result<List<NetworkTopology>> {
        return withContext(Dispatchers.IO) {
            val response = NetworkTopologyNetworker.createNetworkTopologyAsync(networkTopology = topology)
            val topologyDto = response.body()
            val message = response.message()
            val statusCode = response.code()

            if (statusCode == 200 && topologyDto != null) {
                Utilities.logD("TESTING ${topologyDto}")
                synchronized(mutableTopologies) {
                    // Both branches append when no id matches, so the empty-list case ends in the
                    // same result.
                    if (mutableTopologies.isNotEmpty()) {
                        val index = mutableTopologies.indexOfFirst { it.id == topologyDto.id }
                        if (index != -1) {
                            mutableTopologies[index] = topologyDto
                        } else {
                            mutableTopologies.add(topologyDto)
                        }
                    }
                    else {
                        mutableTopologies.add(topologyDto)
                    }
                }
                // Copies the list after the lock is released, so the copy may already include
                // other writers' changes.
                Success(mutableTopologies.toImmutableList())
            } else {
                Failure(NetworkError(statusCode, response.errorBody()?.string() ?: ""))
            }
        }
    }

    fun clearTopologies() {
        mutableTopologies.clear()
    }

    init {
        // Starts a background load only when an API key is already set.
        if (Model.getInstance().apiKey != null)
            loadNetworkTopologies()

        // CopyOnWriteArrayList lets lookups iterate without holding the lock used by writers.
        mutableTopologies = CopyOnWriteArrayList()

    }
}
