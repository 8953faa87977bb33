/*
 * Moves the current time or a calendar date into a device's time zone, builds Joda intervals, and
 * converts durations between seconds and minutes, hours or days. The device-aware methods read the
 * zone id and a fallback offset from the Device and pass them to the private withZone helper. That
 * helper tries the named zone first and otherwise uses the fixed offset. Durations use seconds as
 * the base unit, held in Doubles.
 */
package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Interval
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class OrbitTime {

    companion object {

    @JvmStatic
    fun timerNow(deviceId:String?) :DateTime{
        val device = Model.getInstance().getDeviceById(deviceId)
        // If no device matches the id, or the id is null, this returns the current time in the JVM
        // default zone.
        return device?.let {
            timerNow(it)
        } ?: DateTime.now()
    }

    @JvmStatic
    fun timerNow(device:Device?) :DateTime{
        val time = DateTime.now()
        return getTime(device, time)
    }

    @JvmStatic
    fun getTime(device: Device?, year: Int, month: Int, day: Int) :DateTime{
        // Builds midnight in the default zone. Keeping the fields then makes it midnight of that
        // date in the device's zone, which moves the instant.
        val time = DateTime(year, month, day, 0, 0)
        return device?.let {
            withZoneRetainFields(time, it.timezoneId, it.offset)
        } ?: let { time }
    }

    @JvmStatic
    fun getTime(device: Device?, time: DateTime) :DateTime{
        return device?.let {
            // Unlike the date overload, this keeps the instant and only changes the zone it is
            // shown in.
            withZone(time, it.timezoneId, it.offset)
        } ?: let {
            time.withZone(DateTimeZone.getDefault())
        }
    }

    private fun withZoneRetainFields(dateTime : DateTime, zone : String?, offset : Int) :DateTime{
        return withZone(dateTime, zone, offset, true)
    }

    // Falls back to the fixed offset (in seconds) when the zone id is missing or unknown.
    private fun withZone(dateTime : DateTime, zone : String?, offset : Int, retainFields : Boolean = false) :DateTime{
        if (!zone.isNullOrEmpty()){
            try {
                // DateTimeZone.forID throws IllegalArgumentException for an unknown id. The catch
                // swallows it so the offset fallback below runs.
                return (if (retainFields) dateTime.withZoneRetainFields(DateTimeZone.forID(zone))
                        else dateTime.withZone(DateTimeZone.forID(zone)))
            } catch (e :IllegalArgumentException){
            }
        }
        // The offset is in seconds, so multiplying by 1000 gives milliseconds. For example, 3600
        // becomes a fixed +01:00 zone.
        return (if (retainFields) dateTime.withZoneRetainFields(DateTimeZone.forOffsetMillis(offset * 1000))
                else dateTime.withZone(DateTimeZone.forOffsetMillis(offset * 1000)))
    }

    @JvmStatic
    fun getInterval(start : DateTime, end : DateTime) :Interval{
        // The interval takes its chronology from start's zone. Joda throws if end is before start.
        return Interval(start.millis, end.millis, start.zone)
    }

    @JvmStatic
    fun getIntervalWithStart(start : DateTime, monthsAhead : Int) :Interval{
        return getInterval(start, Utilities.withLastDayOfMonth(start.plusMonths(monthsAhead)))
    }

    @JvmStatic
    fun toSeconds(time : Double) :Int =toSeconds(time, true)
    @JvmStatic
    fun toSeconds(time : Double, rounded : Boolean) :Int =toInt(time, rounded)
    @JvmStatic
    fun toMinutes(time : Double) :Int =toMinutes(time, true)
    @JvmStatic
    fun toMinutes(time : Double, rounded : Boolean) :Int =toInt(time / 60.0, rounded)
    @JvmStatic
    fun toHours(time : Double) :Int =toInt(time / 3600.0, true)
    @JvmStatic
    fun toHours(time : Double, rounded : Boolean) :Int =toInt(time / 3600.0, rounded)
    @JvmStatic
    fun delayToHours(time : Double) :Int = ceil(time / 3600.0).toInt()
    @JvmStatic
    fun toDays(time : Double) :Int =toInt(time / 86400.0, true)
    @JvmStatic
    fun toDays(time : Double, rounded : Boolean) :Int =toInt(time / 86400.0, rounded)

    @JvmStatic
    fun seconds(seconds : Int) :Double = fromSeconds(seconds)
    @JvmStatic
    fun minutes(minutes : Int) :Double = fromMinutes(minutes)
    @JvmStatic
    fun hours(hours : Int) :Double = fromHours(hours)

    /**
     * For example, toMinutes(90.0) gives 1.5, which rounds to 2 but floors to 1.
     */
    private fun toInt(value : Double, rounded : Boolean) :Int = if (rounded) value.roundToInt() else floor(value).toInt()

    @JvmStatic
    fun fromDays(days : Int): Double {
        return days * 24.0 * 60.0 * 60.0
    }

    @JvmStatic
    fun fromHours(hours : Int): Double {
        return hours * 60.0 * 60.0
    }

    @JvmStatic
    fun fromMinutes(minutes : Double): Double {
        return minutes * 60
    }

    @JvmStatic
    fun fromMinutes(minutes : Int): Double {
        return minutes * 60.0
    }

    @JvmStatic
    fun fromSeconds(seconds : Double): Double {
        return seconds
    }

    @JvmStatic
    fun fromSeconds(seconds : Int): Double {
        return seconds.toDouble()
    }

    @JvmStatic
    fun toMinutesDouble(time : Double) :Double =time / 60.0
    }
}
