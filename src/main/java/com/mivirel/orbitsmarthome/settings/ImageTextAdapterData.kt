/*
 * Holds one image-and-text list row describing a device by its ids, addresses and status flags;
 * only isSelected can change.
 */
package com.mivirel.orbitsmarthome.settings

data class ImageTextAdapterData(val image: Int, val text: String?, val id: String, val isConnected: Boolean,
                                val userId: String, var isSelected: Boolean, val macAddress: String, val address: String,
                                val lowBattery: Boolean, val isCurrentlyWatering: Boolean, val isGuardianDevice: Boolean = false)
