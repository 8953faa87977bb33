/*
 * Mutable record of one smart-program timer: id, name, MAC address, image resource, zones,
 * smart-water id and selection flag.
 */
package com.mivirel.orbitsmarthome.timer.smart

data class SmartProgramTimerData(
    var id: String,
    var deviceName: String,
    var macAddress: String,
    var imageRes: Int,
    var zones: List<SmartZoneData>,
    var smartWaterId: String,
    var selected: Boolean,
) {
    /**
     * Duplicates another instance field by field; the zones list is shared, not cloned.
     */
    constructor(data: SmartProgramTimerData) :
            this(
                data.id,
                data.deviceName,
                data.macAddress,
                data.imageRes,
                data.zones,
                data.smartWaterId,
                data.selected,
            )

    /**
     * Overwrites every field in place, unlike the generated copy, which returns a new object.
     */
    fun copy(data: SmartProgramTimerData) {
        id = data.id

        deviceName = data.deviceName

        macAddress = data.macAddress

        imageRes = data.imageRes
        zones = data.zones
        smartWaterId = data.smartWaterId
        selected = data.selected
    }
}
