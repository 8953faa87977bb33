/*
 * Represents a failed Result with no value, carrying an optional NetworkError.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

data class Failure(val error: NetworkError?) : Result<Nothing>()
