/*
 * Holds a numeric error code and its message text, carried by Failure.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

data class NetworkError(val code: Int, val message: String)
