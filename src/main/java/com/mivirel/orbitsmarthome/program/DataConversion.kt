/*
 * Converts between a Program's stored runtimes and the per-timer, per-zone GroupProgramTimerData
 * rows used for group programming, reading timers from the shared Model singleton.
 * convertToRuntime writes the selected rows back into the program as device order and run times.
 * The two builder methods list the eligible timers, fill each zone's duration from the program and
 * flag which timers are selected. They differ only in where the durations come from.
 */
package com.mivirel.orbitsmarthome.program

import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramTimerData
import com.mivirel.orbitsmarthome.timer.groupProgramming.GroupProgramZoneData

object DataConversion {
    @JvmStatic
    fun convertToRuntime(
        groupData: List<GroupProgramTimerData>,
        program: Program
    ) {
        program.clearGroupRuntimes()
        // Null rows are dropped and device order follows row order, so rows A (selected), B (not
        // selected) and C (selected) give the order [A, C].
        val selected = groupData.filterNotNull()
            .filter { it.selected }
        program.setDeviceOrder(selected.map { it.id })
        // Only zones with a positive duration become items, so durations 5.0 and 0.0 give one
        // item.
        selected.forEach { gptd ->
            program.setRunTimes(
                gptd.id,
                gptd.zones.filter { it.duration > 0 }.map { zoneData ->
                    // An unknown timer aborts the whole conversion
                    val timer = Model.getInstance().getTimerById(gptd.id) ?: return
                    ZoneDurationItem(
                        timer.getZone(zoneData.zoneNumber),
                        zoneData.duration
                    )
                }
            )
        }

        // Reached only when every selected timer with a positive-duration zone was found in the
        // Model.
        program.cleanGroups()
    }

    @JvmStatic
    fun convertToGroupData(
        tempProgram: Program
    ): MutableList<GroupProgramTimerData> {
        // The active timer is always listed. Other timers are listed only when they are connected
        // and group-programmable and the active timer is too. With no active timer, the safe-call
        // comparison is false and the list is empty.
        val activeTimer = Model.getInstance().activeTimer;
        return Model.getInstance().getAllTimers().asSequence()
            .filter { tmr ->
                tmr.id == activeTimer?.id ||
                        tmr.isConnected && tmr.isGroupProgrammable && activeTimer?.isGroupProgrammable == true
            }
            .map { tmr ->
                GroupProgramTimerData(
                    tmr.id,
                    tmr.name ?: "",
                    tmr.macAddress,
                    tmr.iconRes,
                    tmr.zones.map { zone ->
                        GroupProgramZoneData(
                            zone.name,
                            zone.station,
                            tempProgram.getRunTimes(tmr.id)
                                .firstOrNull { zdi -> zdi?.zone?.station == zone.station }
                                ?.duration ?: 0.0
                        )
                    },
                    Model.getInstance().activeTimerId == tmr.id ||
                            tempProgram.deviceId == tmr.id ||
                            tempProgram.groupProgramMap.containsKey(tmr.id)
                )
            }.toMutableList()
    }

    @JvmStatic
    fun convertDurationToGroupData(
        tempProgram: Program
    ): MutableList<GroupProgramTimerData> {
        // Durations come from the program's own zoneDurationItems and are matched only by station
        // number, so two timers that both have station 1 get the same duration.
        val activeTimer = Model.getInstance().activeTimer
        return Model.getInstance().getAllTimers().asSequence()
            .filter { tmr ->
                tmr.id == activeTimer?.id ||
                        tmr.isConnected && tmr.isGroupProgrammable && activeTimer?.isGroupProgrammable == true
            }
            .map { tmr ->
                GroupProgramTimerData(
                    tmr.id,
                    tmr.name ?: "",
                    tmr.macAddress,
                    tmr.iconRes,
                    tmr.zones.map { zone ->
                        GroupProgramZoneData(
                            zone.name,
                            zone.station,
                            tempProgram.zoneDurationItems
                                .firstOrNull { zdi -> zdi.zone?.station == zone.station }
                                ?.duration ?: 0.0
                        )
                    },
                    Model.getInstance().activeTimerId == tmr.id ||
                            tempProgram.deviceId == tmr.id ||
                            tempProgram.groupProgramMap.containsKey(tmr.id)
                )
            }.toMutableList()
    }

}
