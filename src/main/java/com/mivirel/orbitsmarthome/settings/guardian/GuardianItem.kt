/*
 * Holds one Guardian's name, ids, location and device configs.
 */
package com.mivirel.orbitsmarthome.settings.guardian

data class GuardianItem(val gName:String, val gUid:String, val gLocationName:String, val gLocationId:String, val configList: List<GuardianDeviceConfig>)
