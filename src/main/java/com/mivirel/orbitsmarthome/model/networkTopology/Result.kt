/*
 * Sealed outcome type, where out T lets a Result<Sub> stand in for a Result<Super>.
 */
package com.mivirel.orbitsmarthome.model.networkTopology

sealed class Result<out T: Any>
