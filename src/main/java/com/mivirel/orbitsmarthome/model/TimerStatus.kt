/*
 * Holds a snapshot of a sprinkler timer's live state: run and water modes, rain-delay timing, the
 * active program and station, and signal strength. copy pulls a newer snapshot into an existing
 * object, and looks the current program up again in the SprinklerTimer only when the program
 * letter changes. The remaining rain delay and the current station's time left are computed on
 * each read from stored timestamps and the clock, and isRunning and the formatted countdown build
 * on them. Other members map enum values to localized strings, icons or lowercase keys, and json
 * serializes the run mode and rain delay fields.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities

import org.joda.time.DateTime
import org.joda.time.Seconds
import org.json.JSONException
import org.json.JSONObject

class TimerStatus {

    var runTime: Double = 0.0
    var rainDelay: Double = 0.0
    /**
     * -1 means no station; getCurrentStationTimeLeft returns -1.0 while it holds.
     */
    var currentStation: Int = -1
    var startedRainDelay: DateTime? = null
    var endRainDelay: DateTime? = null
    var startedWateringTime: DateTime? = null
    var stations = ArrayList<Int>()
    var activePrograms = BooleanArray(6)
    var currentProgram: Program? = null
    var currentProgramLetter: String? = null
    var rainSensorHold: Boolean = false
    var waterMode: WaterMode = WaterMode.AUTO
    var runMode: DeviceUtils2.RunMode = DeviceUtils2.RunMode.OFF
    var weatherType: WeatherType = WeatherType.RAIN
    var weatherCause: WeatherCause = WeatherCause.AUTO
    var rssi: Double = -90.0

    /**
     * Three cases: a null incoming letter takes the incoming program object and derives the letter
     * from it; a different letter triggers a lookup in the timer by letter index; a matching
     * letter keeps the current program untouched.
     */
    fun copy(status: TimerStatus, timer: SprinklerTimer) {
        if (status.currentProgramLetter == null) {
            currentProgram = status.currentProgram
            currentProgramLetter = currentProgram?.activeLetter
        } else if (status.currentProgramLetter != currentProgramLetter) {
            currentProgramLetter = status.currentProgramLetter
            currentProgram = timer.getActiveProgram(currentProgramLetterIndex)
        }
        runTime = status.runTime
        runMode = status.runMode
        // Plain assignment, so afterwards both objects share the same stations list and
        // activePrograms array.
        stations = status.stations
        waterMode = status.waterMode
        rainDelay = status.rainDelay
        weatherType = status.weatherType
        weatherCause = status.weatherCause
        activePrograms = status.activePrograms
        currentStation = status.currentStation
        rainSensorHold = status.rainSensorHold
        startedRainDelay = status.startedRainDelay
        endRainDelay = status.endRainDelay
        startedWateringTime = status.startedWateringTime
        rssi = status.rssi
    }

    /**
     * An end timestamp takes priority over the start timestamp. Example: rainDelay 3600 started
     * 600 s ago gives 3000. A start time in the future is ignored, leaving rainDelay as is.
     */
    val remainingRainDelayLeft: Double get() {
        var delay = rainDelay
        if (endRainDelay != null) {
            // Whole-second integer division: 1500 ms left gives 1. A past end time goes negative
            // and the clamp below turns it into 0.
            delay = (((endRainDelay?.millis?.minus(System.currentTimeMillis())) ?: 0L) / 1000).toDouble()
        } else if (startedRainDelay != null) {
            val delta = (Utilities.nowAsterisk.millis - (startedRainDelay?.millis ?: 0L)) / 1000.0
            if (delta >= 0) {
                delay -= delta
            }
        }
        // At most 32 days
        return Utilities.clamp(delay, 0.0, 2764800.0)
    }

    /**
     * Without a context this returns an empty string, as do the weather type and cause methods
     * below.
     */
    fun getRunModeUIString(context: Context?): String {
        if (context != null) {
            return when (runMode) {
                DeviceUtils2.RunMode.OFF -> context.getString(R.string.device_status_off)
                DeviceUtils2.RunMode.MANUAL -> context.getString(R.string.device_status_manual)
                DeviceUtils2.RunMode.AUTO -> context.getString(R.string.device_status_auto)
            }
        }
        return ""
    }

    fun getWeatherTypeUIString(context: Context?): String {
        if (context != null) {
            return when (weatherType) {
                WeatherType.RAIN -> context.getString(R.string.rain)
                WeatherType.WIND -> context.getString(R.string.wind)
                WeatherType.FREEZE -> context.getString(R.string.freeze)
            }
        }
        return ""
    }

    val weatherTypeIcon: Int
        get() = when (weatherType) {
            WeatherType.RAIN -> R.drawable.ic_weather_delay_rain
            WeatherType.WIND -> R.drawable.ic_weather_delay_wind
            WeatherType.FREEZE -> R.drawable.ic_weather_delay_freeze
        }

    fun getWeatherCauseUIString(context: Context?): String {
        if (context != null) {
            return when (weatherCause) {
                WeatherCause.AUTO -> context.getString(R.string.auto)
                WeatherCause.MANUAL -> context.getString(R.string.manual)
            }
        }
        return ""
    }

    /**
     * Returns the same lowercase keys that the WaterMode entries carry.
     */
    fun getWaterModeString(): String {
        return when (waterMode) {
            WaterMode.AUTO -> WATER_MODE_AUTO
            WaterMode.MANUAL -> WATER_MODE_MANUAL
            WaterMode.OFF -> WATER_MODE_OFF
        }
    }

    /**
     * Only lowercase letters match. Null, uppercase or any other value gives -1. copy uses this
     * index to look up the program.
     */
    val currentProgramLetterIndex: Int
        get() = when (currentProgramLetter) {
            "a" -> 0
            "b" -> 1
            "c" -> 2
            "d" -> 3
            "e" -> 4
            "f" -> 5
            "g" -> 6
            else -> -1
        }

    /**
     * A positive time left also implies that watering has started, a station is set and it has a
     * positive run time.
     */
    val isRunning: Boolean
        get() = currentProgram != null &&
                runMode != DeviceUtils2.RunMode.OFF &&
                getCurrentStationTimeLeft() > 0

    /**
     * Run modes reuse the water mode keys, so AUTO maps to "auto".
     */
    fun getRunModeString(): String {
        return when (runMode) {
            DeviceUtils2.RunMode.AUTO -> WATER_MODE_AUTO
            DeviceUtils2.RunMode.OFF -> WATER_MODE_OFF
            DeviceUtils2.RunMode.MANUAL -> WATER_MODE_MANUAL
        }
    }

    /**
     * The station duration is scaled by the program's watering budget percentage, then the elapsed
     * whole seconds are subtracted. Example: duration 600 at budget 150 gives 900, so 800 remains
     * after 100 s. The result can go negative once overdue, and -1.0 signals that no value
     * applies.
     */
    fun getCurrentStationTimeLeft(): Double {
        startedWateringTime?.let { started ->
            if (started.isAfterNow) return -1.0
            val program = currentProgram
            if (program != null && currentStation != -1) {
                program.getRunTime(currentStation)?.let { fixedRunTime ->
                    if (fixedRunTime.duration <= 0) return -1.0
                    val until = (fixedRunTime.duration *
                            (program.getWateringBudget(null) / 100.0)) -
                            Seconds.secondsBetween(started, DateTime.now()).seconds
                    return until
                }
            }
        }
        return -1.0
    }

    /**
     * Example: 3725 s gives 1 h, 62 - 60 = 2 min and 5 s, so the hour-minute-second text is used.
     * 3605 s has zero minutes and uses the hour-second text. Negative values give "".
     */
    fun getCurrentStationTimeLeft(context: Context): String {
        var secondsLeft = Math.round(getCurrentStationTimeLeft()).toInt()
        if (secondsLeft < 0) return ""
        val hours = secondsLeft / 3600
        val mins = secondsLeft / 60 - (hours * 60)
        secondsLeft %= 60
        return when {
            hours > 0 -> if (mins > 0) context.getString(R.string.home_hr_min_sec_left, hours, mins, secondsLeft) else context.getString(R.string.home_hr_sec_left, hours, secondsLeft)
            mins > 0 -> context.getString(R.string.home_min_sec_left, mins, secondsLeft)
            else -> context.getString(R.string.home_sec_left, secondsLeft)
        }
    }

    val isManual: Boolean
        get() = runMode == DeviceUtils2.RunMode.MANUAL

    /**
     * rssi is not included in this text.
     */
    override fun toString(): String {
        return "TimerStatus(runTime=$runTime, rainDelay=$rainDelay, currentStation=$currentStation, startedRainDelay=$startedRainDelay, endRainDelay=$endRainDelay, startedWateringTime=$startedWateringTime, stations=$stations, activePrograms=${activePrograms.contentToString()}, currentProgram=$currentProgram, currentProgramLetter=$currentProgramLetter, rainSensorHold=$rainSensorHold, waterMode=$waterMode, runMode=$runMode, weatherType=$weatherType, weatherCause=$weatherCause)"
    }

    /**
     * Each put is wrapped separately, so a JSONException skips only that key. The rain delay goes
     * out converted by OrbitTime.delayToHours, and an unset start time is written as JSON null
     * instead of being left out.
     */
    val json: JSONObject
        get() {
            val json = JSONObject()
            try {
                json.put("run_mode", runMode.mode.toLowerCase())
            } catch (e: JSONException) {
            }

            try {
                json.put("rain_delay", OrbitTime.delayToHours(rainDelay))
            } catch (e: JSONException) {
            }

            try {
                json.put("rain_delay_started_at", if (startedRainDelay == null) JSONObject.NULL else "$startedRainDelay")
            } catch (e: JSONException) {
            }

            return json
        }

    /**
     * The enum strings are the lowercase keys used by the string getters. WaterMode and
     * WeatherCause share "auto" and "manual".
     */
    enum class WaterMode(val type: String) {
        AUTO(WATER_MODE_AUTO),
        MANUAL(WATER_MODE_MANUAL),
        OFF(WATER_MODE_OFF)
    }

    enum class WeatherType(val type: String) {
        FREEZE(WEATHER_TYPE_FREEZE),
        RAIN(WEATHER_TYPE_RAIN),
        WIND(WEATHER_TYPE_WIND)
    }

    enum class WeatherCause(val type: String) {
        AUTO(WEATHER_DELAY_CAUSE_AUTO),
        MANUAL(WEATHER_DELAY_CAUSE_MANUAL)
    }

    /**
     * The keys are private, so code outside the class gets them only through the enum type
     * properties and the mode getters.
     */
    companion object {
        private const val WATER_MODE_AUTO = "auto"
        private const val WATER_MODE_OFF = "off"
        private const val WATER_MODE_MANUAL = "manual"
        private const val WEATHER_TYPE_RAIN = "rain"
        private const val WEATHER_TYPE_WIND = "wind"
        private const val WEATHER_TYPE_FREEZE = "freeze"
        private const val WEATHER_DELAY_CAUSE_AUTO = "auto"
        private const val WEATHER_DELAY_CAUSE_MANUAL = "manual"
    }
}
