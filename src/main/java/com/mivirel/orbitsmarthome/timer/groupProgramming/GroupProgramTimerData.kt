/*
 * Mutable record of one timer in group programming: its id, display fields, zones and selection
 * flag. It has a copy constructor and an in-place copy that GroupProgramOrderAdapter uses to swap
 * two entries.
 */
package com.mivirel.orbitsmarthome.timer.groupProgramming

data class GroupProgramTimerData(
        var id: String,
        var deviceName: String,
        var macAddress: String,
        var imageRes: Int,
        var zones: List<GroupProgramZoneData>,
        var selected: Boolean
) {
    constructor(data: GroupProgramTimerData) : this(data.id, data.deviceName, data.macAddress, data.imageRes, data.zones, data.selected)

    /**
     * Overwrites every field in place; zones is assigned by reference, so both objects then share
     * the same list.
     */
    fun copy(data: GroupProgramTimerData) {
        this.id = data.id
        this.deviceName = data.deviceName
        this.macAddress = data.macAddress
        this.imageRes = data.imageRes
        this.zones = data.zones
        this.selected = data.selected
    }
}
