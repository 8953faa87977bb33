/*
 * Extension and helper functions that convert between OrbitBarcode and FloodSensor and format MAC
 * addresses for the server. They also apply the stored or requested dark-mode theme and switch a
 * Program between basic and advanced form. Two more helpers map a program's activeSlot to a
 * display color and a letter label. The theme and program helpers read or write shared state
 * through PreferenceUtils, OrbitCache, Analytics and the Model singleton.
 */
package com.mivirel.orbitsmarthome.floodSensor.global

import android.content.res.Resources

import androidx.appcompat.app.AppCompatDelegate

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor
import com.mivirel.orbitsmarthome.model.BaseProgram.RunType
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitBarcode
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.Program.ProgramState.ADVANCED
import com.mivirel.orbitsmarthome.model.Program.ProgramState.BASIC
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.Analytics
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.Utilities

import org.joda.time.DateTime

/**
 * Builds a FloodSensor from the barcode's id, MAC address, name and type, with a fixed literal in
 * the sixth position. Timezone, image fields and status are left null.
 */
fun OrbitBarcode.mapToFloodSensor(): FloodSensor {
    return FloodSensor(
            id,
            macAddress,
            null,
            null,
            true,
            "FS1-0001",
            name = name,
            type = type,
            timezone = null, imageData = null, imageUrl = null, status = null
    )
}

//Used to take FloodSensor and save back info into OrbitBarcode
fun FloodSensor.toOrbitBarcode(): OrbitBarcode {
    return OrbitBarcode(macAddress, type, id)
}

/**
 * Converts each barcode's MAC to its NIC form, formats it for the server and joins the results
 * with the delimiter. For example, two barcodes with "," give "A,B". The default "" concatenates
 * them directly, and an empty list gives "".
 */
fun List<OrbitBarcode>.getNICMacAddressesForServer(
    delimiter: String = ""
): String {
    var output = ""
    for ((i, orbitBarcode) in this.withIndex()) {
        val macAddressNIC =
            DeviceUtils2.getMacAddressNetworkInterfaceController(orbitBarcode.macAddress)
        val formatMacAddressForServer = DeviceUtils2.formatMacAddressForServer(macAddressNIC)
        if (i == 0) {
            output += formatMacAddressForServer
        } else {
            output += delimiter + formatMacAddressForServer
        }
    }
    return output
}

fun OrbitBarcode.getNICMacAddressForServer(): String {
    val macAddressNIC = DeviceUtils2.getMacAddressNetworkInterfaceController(this.macAddress)
    return DeviceUtils2.formatMacAddressForServer(macAddressNIC)
}

/**
 * A darkModeState equal to one of the three recognised modes overrides the stored preference.
 * Otherwise the stored value is used, and FOLLOW_SYSTEM is downgraded to NO before Android 10. For
 * example, a null argument with FOLLOW_SYSTEM stored on Android 9 yields MODE_NIGHT_NO. The
 * resolved value is then reported to analytics, written back and applied. An explicitly passed
 * FOLLOW_SYSTEM is not downgraded.
 */
fun setThemeFromPreferences(darkModeState: Int?, resources: Resources) {
    // Ensure any cached data is removed before settings theme
    OrbitCache.clearCache()

    var theme = PreferenceUtils.getInt(OrbitApplication.context, "DARK_MODE")

    if (darkModeState != null &&
        (darkModeState == AppCompatDelegate.MODE_NIGHT_NO ||
                darkModeState == AppCompatDelegate.MODE_NIGHT_YES ||
                darkModeState == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    ) {
        theme = darkModeState
    } else if (theme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
        // Android 10 and later follow the system, earlier versions use light mode
        theme = if (Utilities.isQOrLater())
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        else
            AppCompatDelegate.MODE_NIGHT_NO
    }

    Analytics.setUserProperty("theme", NetworkConstants.getThemeModeString(theme, resources))
    PreferenceUtils.writeInt(OrbitApplication.context, "DARK_MODE", theme)
    AppCompatDelegate.setDefaultNightMode(theme)
}

/**
 * Toggles the program type. A non-advanced program is switched to ADVANCED in place, and the same
 * instance is returned. An advanced program is replaced by a new BASIC program that keeps the
 * slot, name and id. Its device id falls back to the active timer when null.
 */
fun Program.convertProgramType(): Program {
    return if (this.programState !== ADVANCED) {
        this.programState = ADVANCED
        this
    } else {
        val basicProgram = Program()
        basicProgram.activeSlot = this.activeSlot
        basicProgram.deviceId = if (this.deviceId != null) this.deviceId else Model.getInstance().activeTimerId
        basicProgram.programState = BASIC
        basicProgram.name = this.name
        basicProgram.programId = this.programId
        // The defaults are a 1-day interval with intervalHours -1. They are overwritten only when
        // the source program was already INTERVAL.
        basicProgram.runType = RunType.INTERVAL
        basicProgram.interval = 1
        basicProgram.intervalHours = -1

        if (this.runType === RunType.INTERVAL) {
            basicProgram.interval = this.interval
            basicProgram.intervalHours = this.intervalHours
        }

        basicProgram.setStartDate(DateTime.now())
        basicProgram.setIntervalStart(DateTime.now())

        // A basic program keeps at most the first start time of the source.
        if (this.startTimes.size > 0) {
            basicProgram.addStartTime(this.startTimes[0])
        }

        val programRun = this.basicRuntimeForActiveSlot

        // Without a basic runtime for the slot, the program gets a zero-duration entry for zone
        // activeSlot + 1. For example, slot 2 maps to zone 3, which is created with a null second
        // argument if the timer lacks it.
        if (programRun == null) {
            val timer = Model.getInstance().getTimerById(basicProgram.deviceId)
            var station = timer?.getZone(basicProgram.activeSlot + 1)
            if (station == null) {
                station = Zone(basicProgram.activeSlot + 1, null)
            }

            basicProgram.setRunTimes(basicProgram.deviceId, mutableListOf(ZoneDurationItem(station, 0.0)))
        } else {
            basicProgram.setRunTimes(basicProgram.deviceId, mutableListOf(programRun))
        }

        basicProgram
         }
}

/**
 * Slots 0 to 3 each map to their own color, and 4, 5 and 6 share one. A null program or any other
 * slot falls back to the transparent background. The resource id is resolved through OrbitCache.
 */
fun Program?.getProgramColor(): Int {
    var color = R.color.transparent_black_background

    when (this?.activeSlot) {
        0 -> {
            color = R.color.slot_a_program
        }

        1 -> {
            color = R.color.slot_b_program
        }

        2 -> {
            color = R.color.slot_c_program
        }

        3 -> {
            color = R.color.purple_button_background
        }

        4, 5, 6 -> {
            color = R.color.smart_icon
        }
    }

    return OrbitCache.Colors.getColor(OrbitApplication.context, color)
}

/**
 * Slots 0 to 3 map to letters A to D, and 4, 5 and 6 share the S label. A null program or an
 * unlisted slot returns an empty string.
 */
fun Program?.getProgramLetter(): String {
    var label = ""

    when (this?.activeSlot) {
        0 -> {
            label = OrbitApplication.context.getString(R.string.program_a)
        }

        1 -> {
            label = OrbitApplication.context.getString(R.string.program_b)
        }

        2 -> {
            label = OrbitApplication.context.getString(R.string.program_c)
        }

        3 -> {
            label = OrbitApplication.context.getString(R.string.program_d)
        }

        4, 5, 6 -> {
            label = OrbitApplication.context.getString(R.string.program_s)
        }
    }

    return label
}
