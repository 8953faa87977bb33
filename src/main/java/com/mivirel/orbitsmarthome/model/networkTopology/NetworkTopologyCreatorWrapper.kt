/*
 * Wraps a NetworkTopologyCreator under the single network_topology key, so toJson nests all of the
 * creator's fields inside that one object.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class NetworkTopologyCreatorWrapper(
  @Json(name = "network_topology")
  val topology: NetworkTopologyCreator
) : OrbitParcelable {
  companion object {
    @JvmStatic
    @Throws(IOException::class)
    fun fromJson(json: String): NetworkTopologyCreator? = Moshi.Builder().build().adapter(NetworkTopologyCreator::class.java).fromJson(json)
  }

  override fun toJson(): String = Moshi.Builder().build().adapter(NetworkTopologyCreatorWrapper::class.java).toJson(this)
}
