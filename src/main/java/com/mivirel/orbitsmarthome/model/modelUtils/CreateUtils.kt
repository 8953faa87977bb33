package com.mivirel.orbitsmarthome.model.modelUtils

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection
import com.mivirel.orbitsmarthome.model.networkTopology.Failure
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkError
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopology
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyCreator
import com.mivirel.orbitsmarthome.model.networkTopology.Result
import com.mivirel.orbitsmarthome.model.networkTopology.Success
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchIO
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchUI

object CreateUtils {
    /**
     * Creates or transfers the device in the cloud when it is not known yet,
     * then sets up its network.
     *
     * @param device the device which needs to be set up
     * @param callback callback of the bluetooth operation.
     */
    @JvmStatic
    fun sortOutDevice(device: Device, newDevice: Boolean, callback: BluetoothConnection.CreateCallback) {
        // Maps the network result to a callback code: success gives 0, an error containing "not
        // found" gives 7, and anything else, including a null message, gives 4.
        val simpleCallback = object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                if (success) {
                    callback.onFinished(0)
                } else if (errorMessage?.contains("not found") == true) {
                    callback.onFinished(7)
                } else {
                    callback.onFinished(4)
                }
            }
        }

        val macAddress = device.macAddress
        val model = Model.getInstance()
        val foundDevice = model.getDeviceByMac(macAddress)
        // A device already known by MAC skips cloud creation and goes straight to network setup.
        if (foundDevice != null) {
            setupNetwork(device, simpleCallback)
        } else {
            model.createDevice(device, newDevice, object : Model.ModelNetworkCallback {
                override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                    // The device is looked up again after creation so setupNetwork gets the stored
                    // copy rather than the passed-in one.
                    val descriptiveDevice = model.getDeviceByMac(macAddress)
                    if (descriptiveDevice != null && success) {
                        setupNetwork(descriptiveDevice, simpleCallback)
                    } else if (device.deviceType != 14 &&
                        errorMessage?.contains("must be unique") == true
                    ) {
                        // Creation was rejected because the device is not unique in the cloud.
                        callback.onFinished(4)
                    } else {
                        // Any other creation failure, including "must be unique" for type 14,
                        // falls back to transferring the device by MAC.
                        model.transferDevice(macAddress, object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, errorMessage: String?) {
                                val foundDescriptiveDevice = model.getDeviceByMac(macAddress)
                                // A "No timers exist" error still counts as a transfer as long as
                                // the device is now known.
                                if (foundDescriptiveDevice != null &&
                                    (success || errorMessage != null && errorMessage == "No timers exist")
                                ) {
                                    setupNetwork(foundDescriptiveDevice, simpleCallback)
                                } else {
                                    callback.onFinished(4)
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * This will setup the network for the device based on whether its topology is enabled or not.
     *
     * @param device   The device to set up the network for
     * @param callback Callback to inform the model of the result of the mesh operations
     */
    private fun setupNetwork(device: Device, callback: Model.ModelNetworkCallback) {
        val model = Model.getInstance()
        if (device.isTopologyEnabled) {
            //If the device participates in the new topology, we check if it is already in a topology.
            if (TopologyModel.getTopologyByDeviceId(device.id) != null) {
                callback.onNetworkRequestFinished(true, null)
                return
            }

            launchIO {
                val topologies = TopologyModel.getNetworkTopologies()
                // Checked again after fetching, because the fetch may already include this
                // device's topology; this early callback also runs through launchUI.
                if (TopologyModel.getTopologyByDeviceId(device.id) != null) {
                    launchUI {
                        callback.onNetworkRequestFinished(true, null)
                    }
                    return@launchIO
                }

                val result: Result<List<NetworkTopology>> = if (topologies.isNotEmpty()) {
                    // Add the device to the topology owned by the current user, or to the first one.
                    var topology: NetworkTopology? = null
                    for (candidate in topologies) {
                        if (candidate.userId == model.user?.id) {
                            topology = candidate
                            break
                        }
                    }
                    topology = topology ?: topologies[0]
                    TopologyModel.getNetworkTopologies(topology.copyAndAdd(device))
                } else {
                    // We don't have a topology so we create one
                    TopologyModel.createNetworkTopology(NetworkTopologyCreator.buildFrom(device))
                }

                // Success reports an empty string rather than null, and a result that is neither
                // Success nor Failure never calls the callback.
                if (result is Success<List<NetworkTopology>>) {
                    launchUI {
                        callback.onNetworkRequestFinished(true, "")
                    }
                } else if (result is Failure) {
                    launchUI {
                        callback.onNetworkRequestFinished(false, result.error?.message)
                    }
                }
            }
        } else {
            //check to see if we're in the right mesh/network
            val m = model.getMeshById(device.meshId)
            if (m != null) {
                callback.onNetworkRequestFinished(true, null)
            } else if (model.pairingMeshId != null) {
                model.moveDeviceToMesh(device, callback)
            } else {
                model.createMeshWithDevice(null, device, callback)
            }
        }
    }
}
