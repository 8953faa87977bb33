/*
 * Pairs a firmware image with its version number for one update run.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

data class UpdateInfo(val data: ByteArray, val version: Int)
