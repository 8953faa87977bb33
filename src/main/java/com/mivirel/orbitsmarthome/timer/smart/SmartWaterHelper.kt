/*
 * Builds the timer rows used for smart-watering setup from smart groups, and pushes group-wide
 * settings onto member timers. Group device ids are looked up in the Model singleton and kept as
 * SprinklerTimer objects when smart-capable. They are wrapped as SmartProgramTimerData with their
 * zones, while the reverse conversion keeps only ids. Commit and update methods change the timers
 * held by Model, then ask Model to save them. When no group is passed, the update methods load the
 * active timer's group over the network in a main-dispatcher coroutine and call themselves again
 * with it.
 */
package com.mivirel.orbitsmarthome.timer.smart

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.RestrictedFrequency
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroup
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupDevice
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupNetworker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object SmartWaterHelper {
    @JvmStatic
    fun convertSmartGroupToTimerData(smartGroup: SmartGroup?):MutableList<SmartProgramTimerData> {
        // A timer is kept only if its id resolves in Model, it is a smart-capable SprinklerTimer
        // and at least one zone is smart. Ids that don't resolve are dropped without error. A null
        // group or null ids gives a fresh empty mutable list. The last constructor argument is
        // true only for the row whose id equals Model's active timer id.
        return smartGroup?.ids?.asSequence()
            ?.mapNotNull { Model.getInstance().getDeviceById(it.id) }
            ?.filterIsInstance<SprinklerTimer>()
            ?.filter { it.isSmartCapable }
            ?.filter { it.zones.any { zone -> zone.isSmart } }
            ?.map {
                // Only zones already flagged smart are carried over, so a timer with zones 1
                // (smart) and 2 (not smart) yields a row holding just zone 1.
                val zones = it.zones.filter { z -> z.isSmart }.map { z -> SmartZoneData(z.name, z.station, z.isSmart) }
                SmartProgramTimerData(
                    it.id, it.name, it.macAddress, it.iconRes, zones, smartGroup.id,
                    Model.getInstance().activeTimerId == it.id
                )
            }
            ?.toMutableList() ?: emptyList<SmartProgramTimerData>().toMutableList()
    }

    @JvmStatic
    fun convertSmartGroupToTimerDataWithAllZones(smartGroup: SmartGroup?):MutableList<SmartProgramTimerData> {
        // Same lookup as above but without the smart-zone filter, and every zone is kept with its
        // current flag. Smart-capable timers with no smart zones still produce a row.
        return smartGroup?.ids?.asSequence()
            ?.mapNotNull { Model.getInstance().getDeviceById(it.id) }
            ?.filterIsInstance<SprinklerTimer>()
            ?.filter { it.isSmartCapable }
            ?.map {
                SmartProgramTimerData(
                    it.id, it.name, it.macAddress, it.iconRes,
                    it.zones.map { z -> SmartZoneData(z.name, z.station, z.isSmart) }, smartGroup.id,
                    Model.getInstance().activeTimerId == it.id
                )
            }
            ?.toMutableList() ?: emptyList<SmartProgramTimerData>().toMutableList()
    }

    @JvmStatic
    fun convertTimerDataToSmartGroup(timerData: List<SmartProgramTimerData>, smartGroupId: String = ""): SmartGroup {
       // Only device ids survive; names, zones and flags are not part of the resulting group.
       return SmartGroup(ids = timerData.map { SmartGroupDevice(it.id) }, id = smartGroupId)
    }

    @JvmStatic
    fun getAllSmartTimerDataFromDevices(smartGroup: SmartGroup?): MutableList<SmartProgramTimerData> {
        // union returns a set, so rows that compare equal appear once. Iteration order is group
        // members first, then ungrouped timers.
        return (convertSmartGroupToTimerDataWithAllZones(smartGroup) union getAllSmartDevicesNotInGroup()).toMutableList()
    }

    @JvmStatic
    fun getAllSmartDevicesNotInGroup(): MutableList<SmartProgramTimerData> {
        // A timer counts as outside any group when its smartWateringId is empty; it must also be
        // smart-capable and group-programmable. Its row gets "" as the group id.
        return Model.getInstance().allTimers.asSequence()
            .filter { it.isSmartCapable && it.smartWateringId.isEmpty() && it.isGroupProgrammable }
            .map { SmartProgramTimerData(it.id, it.name, it.macAddress, it.iconRes,
                    it.zones.map { z -> SmartZoneData(z.name, z.station, z.isSmart ) }, "",
                Model.getInstance().activeTimerId  == it.id) }
            .toMutableList()
    }

    /**
     * For each row, the row's zone flags are written onto the Model's timer, and the timer is
     * switched to AUTO if any zone is smart. It then gets the row's group id and the active
     * timer's settings. All timers that resolved are sent in a single updateDevices call with
     * callBack. Rows whose id has no timer are skipped.
     */
    fun commitSmartWateringDataChanges(smartProgramTimerData: List<SmartProgramTimerData>,
                                       callBack: Model.ModelNetworkCallback) {
        val devices = mutableListOf<Device>()
        for (timerData in smartProgramTimerData) {
            // update zone data
            val device = Model.getInstance().getTimerById(timerData.id)
            val zones = device?.zones
            zones?.forEach { zone ->
                timerData.zones.forEach {
                    // A zone matches only when both station and name agree, so a renamed zone
                    // keeps its old flag.
                    if (zone.station == it.station && zone.name == it.name) {
                        zone.isSmart = it.isSmart
                    }
                }
            }

            // Comparing with true treats a missing device (null zones) as having no smart zones.
            if (zones?.any { it.isSmart } == true) {
                // switch the timer to auto mode
                if (device?.timerStatus?.waterMode != TimerStatus.WaterMode.AUTO) {
                    device?.timerStatus?.waterMode = TimerStatus.WaterMode.AUTO
                }
            }

            // update the group id
            if (device != null) {
                device.setSmartGroupId(timerData.smartWaterId)
                // Settings come from the active timer. When device is the active timer itself, it
                // copies onto itself.
                applySmartSettingsToSmartDevice(device)
                devices += device
            }
        }

        Model.getInstance().updateDevices(devices, callBack)
    }

    /**
     * Copies nothing when there is no active timer. The four weather thresholds are written field
     * by field into the device's own threshold object; address, restrictions and suggested start
     * time are assigned directly.
     */
    private fun applySmartSettingsToSmartDevice(device: SprinklerTimer) {
        val activeTimer = Model.getInstance().activeTimer
        if (activeTimer != null) {
            // copy over weather settings
            val deviceThreshold = activeTimer.weatherDelayThreshold
            val newDeviceThreshold = device.weatherDelayThreshold
            newDeviceThreshold.precipitationProb = deviceThreshold.precipitationProb
            newDeviceThreshold.precipitationMin = deviceThreshold.precipitationMin
            newDeviceThreshold.windSpeed = deviceThreshold.windSpeed
            newDeviceThreshold.freezeTemp = deviceThreshold.freezeTemp

            // copy over location info
            device.address = activeTimer.address

            // copy over watering restriction properties
            device.waterRestrictions = activeTimer.waterRestrictions
            device.suggestedStartTime = activeTimer.suggestedStartTime
        }
    }

    @JvmStatic
    fun updateSmartGroupAddresses(smartGroup: SmartGroup?, address: DeviceAddress) {
        if (smartGroup != null) {
            for (device in smartGroup.ids) {
                // Addresses go to any device found by id. The weather and restriction updates
                // below look up timers only.
                val timer = Model.getInstance().getDeviceById(device.id)
                if (timer != null) {
                    timer.address = address
                    // Each device is saved with its own updateDevice call, with no callback.
                    Model.getInstance().updateDevice(timer)
                }
            }
        } else {
            // The fallback stops when there is no active timer or it has no group id. The
            // recursive call passes a non-null group, so it reaches the loop branch and does not
            // launch again.
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                val activeTimer = Model.getInstance().activeTimer ?: return@launch
                if (activeTimer.smartWateringId.isEmpty()) return@launch

                val response = SmartGroupNetworker.loadSmartGroupAsync(smartGroupId = activeTimer.smartWateringId)
                // A null response body leaves every timer unchanged.
                response.body()?.let { smartGroup -> updateSmartGroupAddresses(smartGroup, address) }
            }
        }
    }

    @JvmStatic
    fun updateSmartGroupWeatherParams(smartGroup: SmartGroup?, rainDelayPercent: Int, rainDelayDepth: Float, rainDelayWind: Float, rainDelayFreeze: Float) {
        if (smartGroup != null) {
            for (device in smartGroup.ids) {
                val timer = Model.getInstance().getTimerById(device.id)
                if (timer != null) {
                    // The four arguments overwrite each member's thresholds outright, for example
                    // a percent of 60 becomes precipitationProb 60 on every timer in the group.
                    timer.weatherDelayThreshold.precipitationProb = rainDelayPercent
                    timer.weatherDelayThreshold.precipitationMin = rainDelayDepth
                    timer.weatherDelayThreshold.windSpeed = rainDelayWind
                    timer.weatherDelayThreshold.freezeTemp = rainDelayFreeze
                    Model.getInstance().updateDevice(timer)
                }
            }
        } else {
            // Same fallback as for addresses: load the active timer's group, then rerun with it.
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                val activeTimer = Model.getInstance().activeTimer ?: return@launch
                if (activeTimer.smartWateringId.isEmpty()) return@launch

                val response = SmartGroupNetworker.loadSmartGroupAsync(smartGroupId = activeTimer.smartWateringId)
                response.body()?.let { smartGroup -> updateSmartGroupWeatherParams(smartGroup, rainDelayPercent, rainDelayDepth, rainDelayWind, rainDelayFreeze) }
            }
        }
    }

    @JvmStatic
    fun updateSmartGroupWateringRestrictions(smartGroup: SmartGroup?, restrictedFrequency: RestrictedFrequency) {
        if (smartGroup != null) {
            for (device in smartGroup.ids) {
                val timer = Model.getInstance().getTimerById(device.id)
                if (timer != null) {
                    // Unlike the other updates, each timer is saved via updateTimer inside
                    // updateWaterRestriction, and only if its restriction differs.
                    updateWaterRestriction(timer, restrictedFrequency)
                }
            }
        } else {
            CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
                val activeTimer = Model.getInstance().activeTimer ?: return@launch
                if (activeTimer.smartWateringId.isEmpty()) return@launch

                val response = SmartGroupNetworker.loadSmartGroupAsync(smartGroupId = activeTimer.smartWateringId)
                response.body()?.let { smartGroup -> updateSmartGroupWateringRestrictions(smartGroup, restrictedFrequency) }
            }
        }
    }

    /**
     * The new value is set before the request finishes. The value captured here is restored if the
     * request fails.
     */
    private fun updateWaterRestriction(device: SprinklerTimer, newRestrictedFrequency: RestrictedFrequency) {
        val waterRestriction = device.waterRestrictions
        if (waterRestriction == newRestrictedFrequency)
            return // no update

        device.waterRestrictions = newRestrictedFrequency
        Model.getInstance().updateTimer(device, object: Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(succeeded: Boolean, msg: String?) {
                if (!succeeded) {
                    device.waterRestrictions = waterRestriction
                }

                // Programs are reloaded whether or not the update succeeded.
                Model.getInstance().loadPrograms(device.id, null)
            }
        })
    }

    /**
     * Clears the group id on every timer Model holds and saves each one separately, with no
     * callback.
     */
    fun resetSmartWateringIds() {
        val devices = Model.getInstance().allTimers
        for (device in devices) {
            device.setSmartGroupId("")
            Model.getInstance().updateDevice(device)
        }
    }
}
