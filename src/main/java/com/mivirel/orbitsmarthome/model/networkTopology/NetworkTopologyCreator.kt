/*
 * Describes a network topology to be created for the current user: a name, a network key, and two
 * sets of member devices, with bridges kept apart from ordinary devices. Each field maps to a
 * snake_case JSON key. buildFrom seeds a creator from a single device, and toJson writes the
 * creator out through Moshi.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.ByteHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Defaults are evaluated on each construction, so every instance built without a key gets a
 * freshly generated network key. userId falls back to an empty string when Model has no user.
 */
@JsonClass(generateAdapter = true)
data class NetworkTopologyCreator(
  @Json(name = "user_id")
  val userId: String = Model.getInstance().user?.id ?: "",
  @Json(name = "network_key")
  val networkKey: String = ByteHelper.generateEncryptionKeyString(),
  @Json(name = "name")
  val name: String = "",
  @Json(name = "bridge_devices")
  val bridgeDevices: Set<NetworkTopologyBridgeDevice>? = emptySet(),
  @Json(name = "devices")
  val devices: Set<NetworkTopologyDevice>? = emptySet()
) : OrbitParcelable {
  companion object {
    /**
     * A bridgeable device goes into bridgeDevices by id only, and any other device goes into
     * devices. The set that is not used keeps its empty default.
     */
    fun buildFrom(device: Device): NetworkTopologyCreator {
      return if (device.isTopologyBridgeable) {
        NetworkTopologyCreator(
          bridgeDevices = setOf(NetworkTopologyBridgeDevice(device.id))
        )
      } else {
        NetworkTopologyCreator(
          devices = setOf(NetworkTopologyDevice(device))
        )
      }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun fromJson(json: String): NetworkTopology? = Moshi.Builder().build().adapter(NetworkTopology::class.java).fromJson(json)
  }

  override fun toJson(): String = Moshi.Builder().build().adapter(NetworkTopologyCreator::class.java).toJson(this)
}
