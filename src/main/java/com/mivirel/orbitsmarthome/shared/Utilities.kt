/*
 * Gathers stateless helpers on one singleton object: pixel conversion, bitmap padding and scaling,
 * glyph rendering checks, Joda date arithmetic on Sunday-first weeks, unit conversion and unit
 * string resources, tagged logging, default device names, and pairing dialogs. Most unit helpers
 * read isImperial, which looks up the current user's "units" preference in Model on every call, so
 * their results follow that preference as it changes. The log methods all end in the suffix-taking
 * variants, which format only when arguments are given and write under a tag built by getTag. The
 * dialog helpers build alert dialogs whose listeners call back into the passed context, activity
 * or fragments.
 */
package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextPaint
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.EditText

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.MacUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.onboarding.pairing.OnboardingActivity
import com.mivirel.orbitsmarthome.onboarding.pairing.PairingConfirmFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PairingLandingFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

import java.nio.ByteBuffer
import java.util.Arrays

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.json.JSONObject

import kotlin.math.roundToInt

object Utilities {

    /**
     * Delegates to TypedValue.applyDimension, so unit is one of the TypedValue.COMPLEX_UNIT_*
     * constants; for example 16 with COMPLEX_UNIT_DIP on a display of density 2.0 gives 32.0.
     */
    @JvmStatic
    fun convertToPx(resources: Resources, value: Float, unit: Int): Float {
        return TypedValue.applyDimension(unit, value, resources.displayMetrics)
    }

    /**
     * Reads the resources from the context and returns the same value as the Resources overload.
     */
    @JvmStatic
    fun convertToPx(context: Context, value: Float, unit: Int): Float {
        return convertToPx(context.resources, value, unit)
    }

    /**
     * Scales the source to scale times the target size, ignoring the source's own aspect ratio,
     * then centres it on a new newWidth by newHeight bitmap. For example a target of 200x100 with
     * scale 0.5 draws a 100x50 image offset by (50, 25).
     */
    @JvmStatic
    fun makePaddedBitmap(srcBitmap: Bitmap, newWidth: Int, newHeight: Int, scale: Float): Bitmap {
        // Products are truncated toward zero, so 99.9 becomes 99.
        val scaledWidth = (newWidth * scale).toInt()
        val scaledHeight = (newHeight * scale).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, true)

        val newBitmap = Bitmap.createBitmap(newWidth, newHeight, scaledBitmap.config)
        val canvas = Canvas(newBitmap)
        val bitmapRect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        val newBitmapRect = Rect(bitmapRect)
        // Offsetting by half the leftover space centres the image; integer division puts an odd
        // spare pixel on the right or bottom edge, and a scale above 1 gives negative offsets, so
        // the edges are cut off by the canvas.
        newBitmapRect.offset(
            (newWidth - bitmapRect.width()) / 2,
            (newHeight - bitmapRect.height()) / 2
        )
        canvas.drawBitmap(scaledBitmap, bitmapRect, newBitmapRect, null)
        // The scaled copy is recycled once it has been drawn into newBitmap, unless it is the source.
        if (scaledBitmap !== srcBitmap) {
            scaledBitmap.recycle()
        }

        return newBitmap
    }

    /**
     * Keeps the source's aspect ratio by using one scale factor for both axes, then centres the
     * result on a newWidth by newHeight bitmap. Example: a 400x200 source into a 100x80 target has
     * newHeight < newWidth, so scale is 80/200 = 0.4, giving 160x80, drawn at x offset (100 - 160)
     * / 2 = -30, so 30 pixels are cut from each side.
     */
    @JvmStatic
    fun makePaddedBitmap(srcBitmap: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        // wr and hr are source-to-target ratios; their reciprocals map source size onto target
        // size.
        val wr = srcBitmap.width.toFloat() / newWidth
        val hr = srcBitmap.height.toFloat() / newHeight
        var scale = 1 / wr
        // Landscape targets fit the height, while square and portrait targets fit the width, so
        // the other axis may overflow and be cut by the centred draw.
        if (newHeight < newWidth) {
            scale = 1 / hr
        }
        val scaledWidth = (srcBitmap.width * scale).toInt()
        val scaledHeight = (srcBitmap.height * scale).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, true)

        val newBitmap = Bitmap.createBitmap(newWidth, newHeight, scaledBitmap.config)
        val canvas = Canvas(newBitmap)
        val bitmapRect = Rect(0, 0, scaledBitmap.width, scaledBitmap.height)
        val newBitmapRect = Rect(bitmapRect)
        newBitmapRect.offset(
            (newWidth - bitmapRect.width()) / 2,
            (newHeight - bitmapRect.height()) / 2
        )
        canvas.drawBitmap(scaledBitmap, bitmapRect, newBitmapRect, null)

        return newBitmap
    }

    /**
     * Resizes so the longer side is 1024 and the shorter one keeps the ratio; 3000x2000 gives
     * 1024x682, since 2000 / 3000 * 1024 = 682.67 is truncated. A square source becomes 1024x1024.
     * Nothing is cut away, and filtering is off, so pixels are sampled without smoothing.
     */
    @JvmStatic
    fun cropZoneBitmap(srcBitmap: Bitmap): Bitmap {
        var scaledWidth = 1024
        var scaledHeight = 1024

        // This isn't a frivolous check.  We're
        // checking to see which axis of the image is
        // longer, and then scaling that dimension
        // to the length given.  The other dimension
        // needs to be scaled by the same ratio, to
        // preserve the image's aspect ratio.
        val width = srcBitmap.width
        val height = srcBitmap.height
        if (height > width) {
            val ratio = width.toFloat() / height
            scaledWidth = (scaledHeight * ratio).toInt()
        } else if (width > height) {
            val ratio = height.toFloat() / width
            scaledHeight = (scaledWidth * ratio).toInt()
        }

        return Bitmap.createScaledBitmap(srcBitmap, scaledWidth, scaledHeight, false)
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap object; any other drawable is
     * rendered into a new ARGB_8888 bitmap of its intrinsic size.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }

        // Either intrinsic dimension at zero or below picks the 1x1 fallback, since createBitmap
        // rejects sizes that are not positive.
        val bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
        } else {
            // Single color bitmap will be created of 1x1 pixel
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // setBounds changes the drawable itself, so a drawable shared elsewhere keeps these bounds
        // after the call.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Each version check compares the running SDK level with the named release code and is true on
     * that release and every later one.
     */
    @JvmStatic
    fun isMarshmallowOrGreater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isNuggetOrGreater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /**
     * @return true if OS is Oreo, false if < Oreo
     */
    @JvmStatic
    fun isOreoOrGreater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * @return true if OS is Q, false if < Q
     */
    @JvmStatic
    fun isQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * @return true if connected to the timer's wifi, false if not
     */
    /**
     * Null-safe equality: two nulls are equal.
     */
    @JvmStatic
    fun equals(a: Any?, b: Any?): Boolean = a == b

    /**
     * Compares the SSID of the current Wi-Fi connection with the one stored in Model after
     * wrapping the stored value in double quotes; a name reported in any other form yields false.
     */
    @JvmStatic
    fun isWifiConnectedToTimer(context: Context): Boolean {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        // The reported ssid is wrapped in quotes
        val ssid = connectionInfo.ssid
        return ssid == ("\"" + Model.getInstance().ssid + "\"")
    }

    /**
     * Read on every access; a negative offset moves the result earlier than the device clock.
     */
    @JvmStatic
    val nowAsterisk: DateTime
        /**
         * @return the current time adjusted by the server offset
         */
        get() = DateTime.now().plusMillis(Model.getInstance().serverMillisOffset.toInt())

    /**
     * Paint the [String] to a [Bitmap].
     */
    @JvmStatic
    fun drawBitmap(text: String): Bitmap {
        val size = 10
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8)
        val canvas = Canvas(bitmap)
        val paint = TextPaint()
        canvas.drawText(text, 0f, size / 2f, paint)
        return bitmap
    }

    /**
     * @param b image to retrieve bytes from
     * @return bytes that represent the image
     */
    @JvmStatic
    fun getPixels(b: Bitmap): ByteArray {
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(b.byteCount)
        b.copyPixelsToBuffer(byteBuffer)
        return byteBuffer.array()
    }

    /**
     * Given two [String]s, compare whether they are the same or not.
     * Used to determine if a character is missing from the system font.
     */
    @JvmStatic
    fun isCharacterMissingInFont(firstChar: String, secondChar: String) =
        Arrays.equals(getPixels(drawBitmap(firstChar)), getPixels(drawBitmap(secondChar)))

    /**
     * @return true if [Character]s are printable, false if not
     */
    @JvmStatic
    fun isPrintable(s: String): Boolean {
        val charData = s.toCharArray()
        if (charData.isEmpty())
            return false

        val firstChar: Char = charData[0]
        val size = charData.size
        for (i in 1 until size) {
            if (firstChar != charData[i]) {
                return !isCharacterMissingInFont("" + firstChar, "" + charData[i])
            }
        }
        return false
    }


    /**
     * @return the time at the very end of the day [datetime] is on.
     */
    @JvmStatic
    fun withTimeAtEndOfDay(datetime: DateTime): DateTime {
        return datetime.plusDays(1).withTimeAtStartOfDay().minusMillis(1)
    }

    /**
     * Maps the DateTime day numbers to the Calendar View objects day numbers.
     * (1 - 7, Monday first) -> (1 - 7, Sunday first)
     *
     * @return the Calendar view's day representor
     */
    @JvmStatic
    fun getDayOfWeek(date: DateTime): Int {
        return when (date.dayOfWeek) {
            DateTimeConstants.MONDAY -> 2
            DateTimeConstants.TUESDAY -> 3
            DateTimeConstants.WEDNESDAY -> 4
            DateTimeConstants.THURSDAY -> 5
            DateTimeConstants.FRIDAY -> 6
            DateTimeConstants.SATURDAY -> 7
            DateTimeConstants.SUNDAY -> 1
            else -> 0
        }
    }

    /**
     * Fields are read in each DateTime's own zone, so two instants near midnight in different
     * zones can fall in different months.
     */
    @JvmStatic
    fun areInSameMonth(date1: DateTime, date2: DateTime): Boolean {
        return date1.era == date2.era &&
            date1.year == date2.year &&
            date1.monthOfYear == date2.monthOfYear
    }

    /**
     * A Sunday is pushed one week ahead so it lands in the Joda week holding the following Monday
     * to Saturday. For a Sunday and the Tuesday two days later, the shifted Sunday is the Sunday
     * that closes the Tuesday's Joda week, so the two match.
     */
    @JvmStatic
    fun areInSameWeek(dateOne: DateTime, dateTwo: DateTime): Boolean {
        var date1 = dateOne
        var date2 = dateTwo
        // Weeks here start on Sunday, while Joda weeks start on Monday
        if (date1.dayOfWeek == DateTimeConstants.SUNDAY) {
            date1 = date1.plusWeeks(1)
        }

        if (date2.dayOfWeek == DateTimeConstants.SUNDAY) {
            date2 = date2.plusWeeks(1)
        }

        // weekyear is paired with weekOfWeekyear rather than year, because the first ISO week can
        // begin in the previous calendar year.
        return date1.era == date2.era &&
            date1.weekyear == date2.weekyear &&
            date1.weekOfWeekyear == date2.weekOfWeekyear
    }

    /**
     * False when either argument is null. Both are moved to UTC before truncating, so days here
     * are UTC days: two local times on one local day compare as different when a UTC midnight
     * falls between them.
     */
    @JvmStatic
    fun areInSameDay(date1: DateTime?, date2: DateTime?) =
        date1?.let { it1 ->
            date2?.let { it2 ->
                it1.withZone(DateTimeZone.UTC).withTimeAtStartOfDay().millis ==
                    it2.withZone(DateTimeZone.UTC).withTimeAtStartOfDay().millis
            }
        } ?: false


    /**
     * Moves to the Joda dayOfWeek inside the Sunday-to-Saturday week that holds day. For a
     * Wednesday and a Sunday target, the date goes back one week and withDayOfWeek(7) gives the
     * Sunday just before that Wednesday; a Sunday with a Sunday target shifts forward and back and
     * returns itself. Values outside 1 to 7 make Joda throw.
     */
    @JvmStatic
    fun withDayOfWeek(day: DateTime, dayOfWeek: Int): DateTime {
        var newDate = day
        // Weeks here start on Sunday, while Joda weeks start on Monday
        if (newDate.dayOfWeek == DateTimeConstants.SUNDAY) {
            newDate = newDate.plusWeeks(1)
        }

        if (dayOfWeek == DateTimeConstants.SUNDAY) {
            newDate = newDate.minusWeeks(1)
        }

        return newDate.withDayOfWeek(dayOfWeek)
    }

    /**
     * @return the time at the very end of the last day of the month [day] is in.
     */
    @JvmStatic
    fun withLastDayOfMonth(day: DateTime): DateTime {
        return day.plusMonths(1).withDayOfMonth(1)
            .withTimeAtStartOfDay()
            .minusMillis(1)
    }

    /**
     * Past times return false. Days.daysBetween counts whole elapsed days, so a time 7 days and 23
     * hours ahead counts as 7 and passes, while 8 full days fails.
     */
    @JvmStatic
    fun isWithinFutureWeek(selectedDateTime: DateTime): Boolean {
        val currentDateTime = DateTime.now()
        return if (!currentDateTime.isAfter(selectedDateTime)) {
            val daysBetween = Days.daysBetween(currentDateTime, selectedDateTime)
            daysBetween.days <= 7
        } else {
            false
        }
    }

    /**
     * Maps day number to a string resource.
     * 1 == Sunday; any other value falls back to Sunday.
     *
     * @return week day string from the given number
     */
    @JvmStatic
    fun getDayStringFromInt(context: Context, dayOfWeek: Int): String {
        return when (dayOfWeek) {
            1 -> context.getString(R.string.sunday)
            2 -> context.getString(R.string.monday)
            3 -> context.getString(R.string.tuesday)
            4 -> context.getString(R.string.wednesday)
            5 -> context.getString(R.string.thursday)
            6 -> context.getString(R.string.friday)
            7 -> context.getString(R.string.saturday)
            else -> context.getString(R.string.sunday)
        }
    }

    /**
     * Reads the stored ENABLE_LOGGING flag and, when none is written, defaults to isAlpha() ||
     * isStaging; the log helpers below check LOGGING_ENABLED, not this value.
     */
    @JvmStatic
    fun isLoggingEnabled(): Boolean {
        return PreferenceUtils.getBoolean(
            OrbitApplication.context,
            "ENABLE_LOGGING",
            isAlpha() || isStaging
        )
    }

    /**
     * Writes the same key that isLoggingEnabled reads.
     */
    @JvmStatic
    fun setLoggingEnabled(value: Boolean) {
        PreferenceUtils.writeBoolean(OrbitApplication.context, "ENABLE_LOGGING", value)
    }

    /**
     * Evaluated on every read: false when there is no user or when the units preference is
     * anything other than exactly "imperial", so metric is the default.
     */
    @JvmStatic
    val isImperial: Boolean
        get() {
            val user = Model.getInstance().user
            return user != null && "imperial" == user.getPreference("units")
        }

    /**
     * temp is formatted as given; only the unit string changes, so callers convert first, for
     * example with getWeatherConversion.
     */
    @JvmStatic
    fun getWeatherStringWithUnit(context: Context, temp: Int): String {
        val resource = if (isImperial) R.string.current_weather_f else R.string.current_weather_c
        return context.getString(resource, temp)
    }

    /**
     * Input is Fahrenheit; for metric 50 becomes (50 - 32) * 5 / 9 = 10.0 and 33 becomes 0.56,
     * rounded to 1.
     */
    @JvmStatic
    fun getWeatherConversion(tempInF: Int): Int {
        return if (isImperial) tempInF
        else convertToCelsius(tempInF.toDouble()).roundToInt()
    }

    /**
     * For metric the speed is multiplied by KM_TO_MI_VALUE and truncated, so 10 becomes 16.
     */
    @JvmStatic
    fun getWindSpeedConversion(windSpeed: Int): Int {
        return if (isImperial) windSpeed
        else (windSpeed * KM_TO_MI_VALUE).toInt()
    }

    /**
     * Input is gallons; for metric 2.0 is multiplied by GAL_TO_LIT_VALUE, giving 7.57082 litres.
     */
    @JvmStatic
    fun getVolumeConversion(volumeUsed: Double): Double {
        return if (isImperial) volumeUsed
        else volumeUsed * GAL_TO_LIT_VALUE
    }

    /**
     * Flow rate uses the same factor as volume, so gallons per minute become litres per minute.
     */
    @JvmStatic
    fun getFlowRateConversion(flowRate: Double): Double {
        return getVolumeConversion(flowRate)
    }

    /**
     * distance is formatted unchanged; only the unit label follows the preference.
     */
    @JvmStatic
    fun getFootDistanceWithUnit(context: Context, distance: Int): String {
        val resource =
            if (isImperial) R.string.zone_details_unit_foot else R.string.zone_details_unit_meter
        return context.getString(resource, distance)
    }

    /**
     * Converts first, then formats with the gpm or lpm pattern from getFlowWithUnitRes.
     */
    @JvmStatic
    fun getFlowRateWithUnit(context: Context, flowRate: Double): String {
        return context.getString(getFlowWithUnitRes(), getFlowRateConversion(flowRate))
    }

    /**
     * This overload does not convert volumeUsed; zero or negative values pick a no-volume string
     * that takes no number.
     */
    @JvmStatic
    fun getVolumeConversion(context: Context, volumeUsed: Double): String {
        return if (volumeUsed > 0) {
            context.getString(
                if (isImperial) R.string.flow_rate_volume_gal else R.string.flow_rate_volume_lit,
                volumeUsed
            )
        } else {
            context.getString(
                if (isImperial) R.string.flow_rate_no_volume_gal else R.string.flow_rate_no_volume_lit
            )
        }
    }

    /**
     * Each resource getter from here on returns the imperial id when isImperial is true and the
     * metric id otherwise, read at call time.
     */
    @JvmStatic
    fun getTempUnitRes(): Int {
        return if (isImperial) R.string.degrees_fahrenheit else R.string.degrees_celsius
    }

    @JvmStatic
    fun getSpeedUnitRes(): Int {
        return if (isImperial) R.string.miles_per_hour else R.string.kilos_per_hour
    }

    @JvmStatic
    fun getWindSpeedStringFormat(): Int {
        return if (isImperial) R.string.weather_description_wind else R.string.weather_description_wind_metric
    }

    @JvmStatic
    fun getINUnitRes(): Int {
        return if (isImperial) R.string.calendar_balance_format else R.string.calendar_balance_format_metric
    }

    @JvmStatic
    fun getFeetUnitRes(): Int {
        return if (isImperial) R.string.zone_details_unit_foot else R.string.zone_details_unit_meter
    }

    @JvmStatic
    fun getINPlusMinusUnitRes(): Int {
        return if (isImperial) R.string.calendar_plus_minus_format else R.string.calendar_plus_minus_format_metric
    }

    @JvmStatic
    fun getAdvancedInchUnit(): Int {
        return if (isImperial) R.string.zone_advanced_unit_inch else R.string.zone_advanced_unit_centimeter
    }

    @JvmStatic
    fun getUnitPerHourRes(): Int {
        return if (isImperial) R.string.zone_advanced_unit_inch_per_hour else R.string.zone_advanced_unit_cm_per_hour
    }

    @JvmStatic
    fun getUnitPerDayRes(): Int {
        return if (isImperial) R.string.zone_advanced_unit_inch_per_day else R.string.zone_advanced_unit_cm_per_day
    }

    @JvmStatic
    fun getFlowWithUnitRes(): Int {
        return if (isImperial) R.string.flow_rate_value_format_units_gpm else R.string.flow_rate_value_format_units_lpm
    }

    @JvmStatic
    fun getFlowUnitRes(): Int {
        return if (isImperial) R.string.flow_rate_message else R.string.flow_rate_message_lpm
    }

    @JvmStatic
    fun getVolumeUsedUnitRes(): Int {
        return if (isImperial) R.string.flow_rate_volume_message else R.string.flow_rate_volume_message_leters
    }

    @JvmStatic
    fun getVolumeUnitRes(): Int {
        return if (isImperial) R.string.flow_rate_watering_circle_gallons else R.string.flow_rate_watering_circle_liters
    }

    @JvmStatic
    fun getVolumeFormat(): Int {
        return if (isImperial) R.string.flow_rate_watering_details_format_gallons else R.string.flow_rate_watering_details_format_liters
    }

    @JvmStatic
    fun getLargeDistanceUnitRes(): Int {
        return if (isImperial) R.string.miles_format else R.string.kilos_format
    }

    /**
     * Centimetres per inch, used for conversions in both directions.
     */
    private const val IN_TO_CM_VALUE = 2.54

    @JvmStatic
    fun convertCMtoInches(cm: Double): Double {
        return cm / IN_TO_CM_VALUE
    }

    /**
     * When metric, the value is divided by 2.54, so 5.08 becomes 2.0; imperial returns it
     * unchanged.
     */
    @JvmStatic
    fun convertCMtoInchesIfNecessary(cm: Double): Double {
        return if (!isImperial) convertCMtoInches(cm) else cm
    }

    @JvmStatic
    fun convertToMetricIfNecessary(inches: Double): Double {
        // Goes through the Float overload with useMM false, so the result passes through Float
        // precision before widening back to Double.
        return convertToMetricIfNecessary(inches, false).toDouble()
    }

    /**
     * When metric, inches become centimetres, or millimetres when useMM is true: 2.0 gives 5.08 or
     * 50.8. Imperial returns the input as a Float.
     */
    @JvmStatic
    fun convertToMetricIfNecessary(inches: Double, useMM: Boolean): Float {
        return if (!isImperial) (inches * IN_TO_CM_VALUE * if (useMM) 10 else 1).toFloat() else inches.toFloat()
    }

    private const val FT_TO_M_VALUE = 0.3048

    /**
     * When metric the value is multiplied by 0.3048, so 10.0 becomes 3.048.
     */
    @JvmStatic
    fun convertToMetersIfNecessary(inches: Double): Double {
        return if (!isImperial) inches * FT_TO_M_VALUE else inches
    }

    /**
     * Reverses convertToMetersIfNecessary when metric, so 3.048 becomes 10.0.
     */
    @JvmStatic
    fun convertToFeetIfNecessary(inches: Double): Double {
        return if (!isImperial) inches / FT_TO_M_VALUE else inches
    }

    /**
     * 212 gives 100 and 32 gives 0.
     */
    @JvmStatic
    fun convertToCelsius(f: Double): Double {
        return (f - 32.toDouble()) * 5 / 9
    }

    private const val KM_TO_MI_VALUE = 1.609344
    private const val LOGGING_TAG = "altavan"
    /**
     * Computed once when the object is initialised; every log helper returns without logging while
     * it is false.
     */
    private val LOGGING_ENABLED = isAlpha()

    /**
     * Divides by 1000 with no unit check.
     */
    @JvmStatic
    fun convertMToKM(meters: Double): Double {
        return meters / 1000
    }

    /**
     * 100 gives 212 and -40 gives -40.
     */
    @JvmStatic
    fun convertToFahrenheit(c: Double): Double {
        return c * 9 / 5 + 32
    }

    /**
     * Kilometres per mile, the same factor as KM_TO_MI_VALUE.
     */
    private const val MPN_TO_KPH_VALUE = 1.609344

    /**
     * When metric, 10 becomes 16.09344; imperial returns the input.
     */
    @JvmStatic
    fun convertFromMPHToKPMIfNecessary(mph: Float): Float {
        return if (!isImperial) (mph * MPN_TO_KPH_VALUE).toFloat() else mph
    }

    /**
     * When metric, 16.09344 becomes 10; imperial returns the input.
     */
    @JvmStatic
    fun convertFromKPMToMPHIfNecessary(kph: Float): Float {
        return if (!isImperial) (kph / MPN_TO_KPH_VALUE).toFloat() else kph
    }

    @JvmStatic
    fun convertFromFToCIfNecessary(fahrenheit: Float): Float {
        return if (!isImperial) convertToCelsius(fahrenheit.toDouble()).toFloat() else fahrenheit
    }

    @JvmStatic
    fun convertFromCToFIfNecessary(celsius: Float): Float {
        return if (!isImperial) convertToFahrenheit(celsius.toDouble()).toFloat() else celsius
    }

    /**
     * Converts when isImperial is false, so 20 becomes 68; when true, the value is returned, only
     * rounded.
     */
    @JvmStatic
    fun convertFromCToFIfNecessaryAndRound(celsius: Int): Int {
        return convertFromCToFIfNecessary(celsius.toFloat()).roundToInt()
    }

    @JvmStatic
    fun convertFromFToCIfNecessaryAndRound(fahrenheit: Float): Int {
        return convertFromFToCIfNecessary(fahrenheit).roundToInt()
    }

    /**
     * Imperial divides by 1.609344, so 16.09344 becomes 10.0; metric returns the input unchanged.
     */
    @JvmStatic
    fun convertFromKMToMiIfNecessary(kilometers: Double): Double {
        return if (isImperial) kilometers / KM_TO_MI_VALUE else kilometers
    }

    @JvmStatic
    fun convertFromMToMiIfNecessary(meters: Double): Double {
        // Imperial divides by 1.609344 and then 1000, so 1609.344 becomes 1.0; metric returns the
        // input unchanged.
        return if (isImperial) meters / KM_TO_MI_VALUE / 1000 else meters
    }

    private fun getTag(suffix: String?): String {
        // The tag is "altavan" on its own or "altavan.<suffix>".
        return if (suffix != null) "$LOGGING_TAG.$suffix" else LOGGING_TAG
    }

    /**
     * The shorter error overloads pass a null suffix or throwable down to the four-argument
     * logEWithSuffix, which does the work.
     */
    @JvmStatic
    fun logE(msg: String, vararg args: Any?) {
        logEWithSuffix(null, msg, *args)
    }

    @JvmStatic
    fun logE(throwable: Throwable, msg: String, vararg args: Any?) {
        logEWithSuffix(null, throwable, msg, *args)
    }

    @JvmStatic
    fun logEWithSuffix(suffix: String?, msg: String, vararg args: Any?) {
        logEWithSuffix(suffix, null, msg, *args)
    }

    /**
     * With no args the message is logged verbatim, so a % in it is not read as a format specifier;
     * with args, String.format runs and a malformed pattern throws from this call.
     */
    @JvmStatic
    fun logEWithSuffix(suffix: String?, throwable: Throwable?, msg: String, vararg args: Any?) {
        var adjMsg = msg
        if (LOGGING_ENABLED) {
            if (args.isNotEmpty()) {
                adjMsg = String.format(msg, *args)
            }
            Log.e(getTag(suffix), adjMsg, throwable)
        }
    }

    /**
     * Uses obj.toString() as the format string, so a % in that text becomes a specifier when args
     * are given.
     */
    @JvmStatic
    fun logD(obj: Any, vararg args: Any?) {
        logD(obj.toString(), *args)
    }

    @JvmStatic
    fun logD(msg: String, vararg args: Any?) {
        logDWithSuffix(null, msg, *args)
    }

    @JvmStatic
    fun logDWithSuffix(suffix: String?, msg: String, vararg args: Any?) {
        logDWithSuffix(suffix, null, msg, *args)
    }

    /**
     * Same steps as logEWithSuffix at debug level: format only when args exist, then write under
     * the tag from getTag.
     */
    @JvmStatic
    fun logDWithSuffix(
        suffix: String?,
        throwable: Throwable?,
        msg: String,
        vararg args: Any?
    ) {
        var adjMsg = msg
        if (LOGGING_ENABLED) {
            if (args.isNotEmpty()) {
                adjMsg = String.format(msg, *args)
            }
            Log.d(getTag(suffix), adjMsg, throwable)
        }
    }

    @JvmStatic
    fun logV(msg: String, vararg args: Any?) {
        logVWithSuffix(null, msg, *args)
    }

    /**
     * Verbose level has no throwable variant; formatting follows the same rule as the other
     * levels.
     */
    @JvmStatic
    fun logVWithSuffix(suffix: String?, msg: String, vararg args: Any?) {
        var adjMsg = msg
        if (LOGGING_ENABLED) {
            if (args.isNotEmpty()) {
                adjMsg = String.format(msg, *args)
            }
            Log.v(getTag(suffix), adjMsg)
        }
    }

    /**
     * @param letter Character to look up
     * @return [String] representation of the military phonetic alphabet
     */
    @JvmStatic
    fun getMilitaryAlphabet(letter: Char): String {
        return when (letter.lowercaseChar()) {
            'a' -> "Alpha"
            'b' -> "Bravo"
            'c' -> "Charlie"
            'd' -> "Delta"
            'e' -> "Echo"
            'f' -> "Foxtrot"
            'g' -> "Golf"
            'h' -> "Hotel"
            'i' -> "India"
            'j' -> "Juliet"
            'k' -> "Kilo"
            'l' -> "Lima"
            'm' -> "Mike"
            'n' -> "November"
            'o' -> "Oscar"
            'p' -> "Papa"
            'q' -> "Quebec"
            'r' -> "Romeo"
            's' -> "Sierra"
            't' -> "Tango"
            'u' -> "Uniform"
            'v' -> "Victor"
            'w' -> "Whiskey"
            'x' -> "X-Ray"
            'y' -> "Yankee"
            'z' -> "Zulu"
            else -> " "
        }
    }

    /**
     * Builds a default name from the device type and the last five characters of the mac,
     * with letters converted to their military phonetic counter parts.
     *
     * @param deviceType Type of the device being set up (Used to prefix)
     * @param mac Device mac address to use for the name
     * @return Zone/Device name
     */
    @JvmStatic
    fun getDefaultName(deviceType: String?, mac: String): String {
        val defaultName: String
        try {
            val loggingMsg = StringBuilder()
            loggingMsg.append(deviceType).append('-')
            val macChars = mac.toCharArray()
            // A mac shorter than five characters gives a negative index; the resulting exception
            // is caught below and an empty string is returned.
            for (i in macChars.size - 5 until macChars.size) {
                if (macChars[i] == ':') {
                    loggingMsg.append(" ")
                } else if ('0' > macChars[i] || '9' < macChars[i]) {
                    loggingMsg.append(getMilitaryAlphabet(macChars[i]))
                } else {
                    loggingMsg.append(macChars[i])
                }
            }
            defaultName = loggingMsg.toString()
        } catch (e: Exception) {
            return ""
        }
        return defaultName
    }

    /**
     * Shows the dialog for when smart features are disabled.
     */
    @JvmStatic
    fun showNoSmartDialog(context: Context, deviceType: Int) {
        val hubRequiredForWifi = DeviceUtils.isHubRequiredForWifi(deviceType)
        val dialog = OrbitAlertDialogBuilder(context, "NoBridge", "Info", "no_bridge")
            .setTitle(R.string.smart_disabled_title)
            .setMessage(if (hubRequiredForWifi) R.string.smart_disabled_message_ht else R.string.smart_disabled_message)
            .addButton(R.string.okay, null)

        if (hubRequiredForWifi) {
            val url = DeviceUtils.getHubURL(deviceType)
            if (url != null) {
                dialog.addButton(
                    R.string.zone_cup_buy_now,
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                )
            }
        }

        dialog.show()
    }

    /**
     * Callback that forEach invokes once per element.
     */
    interface ForEachMethod<T> {
        fun method(entry: T)
    }

    /**
     * Calls the callback for each element in list order; an empty list makes no calls, and an
     * exception from the callback stops the loop.
     */
    @JvmStatic
    fun <T> forEach(list: List<T>, forEachMethod: ForEachMethod<T>) {
        for (entry in list) {
            forEachMethod.method(entry)
        }
    }

    /**
     * Litres per US gallon.
     */
    private const val GAL_TO_LIT_VALUE = 3.78541

    /**
     * Works on elapsed milliseconds, not calendar days, and the division floors to whole days:
     * with days = 1 a 23-hour gap gives 0 < 1 and passes, while exactly 24 hours gives 1 < 1 and
     * fails. A days value of 0 or less always returns false.
     */
    @JvmStatic
    fun areWithinDays(days: Int, time1: DateTime, time2: DateTime): Boolean {
        val millis1 = time1.millis
        val millis2 = time2.millis
        val millisDiff = Math.abs(millis1 - millis2)
        val millisInDay = 86_400_000L // Number of millis in a day
        return millisDiff / millisInDay < days
    }


    /**
     * Each build flag is a substring test on a lowercase build name; isGuardian and
     * isNewWateringHistory share one condition, alpha and not staging.
     */
    @JvmStatic
    fun isAlpha() = "release".lowercase().contains("alpha")
    @JvmStatic
    fun isGuardian() = (isAlpha() && !isStaging)
    @JvmStatic
    val isStaging get() = "release".lowercase().contains("staging")
    @JvmStatic
    val isNewWateringHistory get() = (isAlpha() && !isStaging)

    /**
     * Inches per millimetre.
     */
    private const val MM_TO_IN_VALUE = 0.0393701
    /**
     * When metric, 25.4 is multiplied by 0.0393701 and gives about 1.0; imperial returns the input
     * as a Float.
     */
    @JvmStatic
    fun getServerValueInches(mm: Double): Float {
        return (if (!isImperial) mm * MM_TO_IN_VALUE else mm).toFloat()
    }

    /**
     * When metric, the value is divided by 0.0393701, so 1.0 becomes about 25.4; imperial returns
     * the input as a Float.
     */
    @JvmStatic
    fun convertToMMIfNecessary(inches: Double): Float {
        return (if (!isImperial) inches / MM_TO_IN_VALUE else inches).toFloat()
    }

    @JvmStatic
    fun isGroupProgram(): Boolean = false

    /**
     * When metric, 2.54 becomes 1.0; imperial returns the input as a Float.
     */
    @JvmStatic
    fun convertFromCMToInIfNecessary(cm: Double): Float {
        return (if (!isImperial) cm / IN_TO_CM_VALUE else cm).toFloat()
    }

    /**
     * Empty lines are skipped, and a newline goes only between entries, so appending "a", "" and
     * "b" gives "a\nb" with no leading or trailing newline.
     */
    fun appendLine(builder: StringBuilder, line: String) {
        val len = line.length
        if (len == 0) {
            return
        }

        if (builder.isNotEmpty()) {
            builder.append('\n')
        }

        builder.append(line)
    }

    /**
     * An empty builder is left untouched so text never starts with a newline.
     */
    @JvmStatic
    fun addNewLineIfNotEmpty(builder: StringBuilder) {
        if (builder.isNotEmpty()) {
            builder.append('\n')
        }
    }

    /**
     * Empty values are skipped. Before any value that is not first, writes character and then a
     * space, and the NUL character counts as none, so only the space is written; builder "a" with
     * ',' and "b" gives "a, b".
     */
    @JvmStatic
    fun appendStringWithCharacter(
        builder: StringBuilder,
        character: Char,
        value: String
    ) {
        val len = value.length
        if (len == 0) {
            return
        }

        if (builder.isNotEmpty()) {
            builder.append(if (character > 0.toChar()) character else "")
                .append(' ')
        }

        builder.append(value)
    }

    /**
     * Passes NUL as the separator, so entries are joined by a single space.
     */
    @JvmStatic
    fun appendStringWithSpace(builder: StringBuilder, value: String) {
        appendStringWithCharacter(builder, 0.toChar(), value)
    }

    /**
     * Maps null to JSONObject.NULL, since putting a plain null into a JSONObject removes the key
     * instead of storing a null value.
     */
    @JvmStatic
    fun getJsonNullIfNull(obj: Any?): Any {
        return obj ?: JSONObject.NULL
    }

    /**
     * Expects lowerBound <= upperBound; the upper bound is tested first, so with reversed bounds
     * any value above upperBound returns upperBound. NaN fails both tests and is returned as is.
     */
    @JvmStatic
    fun clamp(value: Double, lowerBound: Double, upperBound: Double): Double {
        var adjValue = value
        if (adjValue > upperBound)
            adjValue = upperBound
        else if (adjValue < lowerBound)
            adjValue = lowerBound
        return adjValue
    }

    /**
     * Same order of tests as the Double version: 12 with bounds 0 and 10 gives 10, and -3 gives 0.
     */
    @JvmStatic
    fun clamp(value: Int, lowerBound: Int, upperBound: Int): Int {
        var adjValue = value
        if (adjValue > upperBound)
            adjValue = upperBound
        else if (adjValue < lowerBound)
            adjValue = lowerBound
        return adjValue
    }

    /**
     * Parses the field as a Double, clamps it and writes it back with Double.toString, so "5"
     * becomes "5.0"; empty or non-numeric text leaves the field unchanged. setText notifies any
     * TextWatcher attached to the field.
     */
    @JvmStatic
    fun validateText(editText: EditText, min: Double, max: Double) {
        try {
            val valueString =
                clamp(editText.text.toString().toDouble(), min, max).toString()
            editText.setText(valueString)
        } catch (_: NumberFormatException) {
            // DO NOTHING
        }
    }

    /**
     * Writes back whole numbers, so "007" within range becomes "7"; values too large for Int fail
     * to parse and leave the text unchanged.
     */
    @JvmStatic
    fun validateText(editText: EditText, min: Int, max: Int) {
        try {
            val value = clamp(editText.text.toString().toInt(), min, max).toString()
            editText.setText(value)
        } catch (_: NumberFormatException) {
            // DO NOTHING
        }
    }

    /**
     * Reverses getDayOfWeek, Sunday-first 1 to 7 back to Joda numbering; other values give 0,
     * which Joda rejects as a day of week.
     */
    @JvmStatic
    fun getJodaTimeDayOfWeek(dayOfWeek: Int): Int {
        return when (dayOfWeek) {
            2 -> DateTimeConstants.MONDAY
            3 -> DateTimeConstants.TUESDAY
            4 -> DateTimeConstants.WEDNESDAY
            5 -> DateTimeConstants.THURSDAY
            6 -> DateTimeConstants.FRIDAY
            7 -> DateTimeConstants.SATURDAY
            1 -> DateTimeConstants.SUNDAY
            else -> 0
        }
    }

    /**
     * Values outside 1 to 7 give 0, which is not a valid resource id for getString.
     */
    @JvmStatic
    fun getWholeDayResourceFromInt(dayOfWeek: Int): Int {
        return when (dayOfWeek) {
            1 -> R.string.sunday_whole
            2 -> R.string.monday_whole
            3 -> R.string.tuesday_whole
            4 -> R.string.wednesday_whole
            5 -> R.string.thursday_whole
            6 -> R.string.friday_whole
            7 -> R.string.saturday_whole
            else -> 0
        }
    }

    /**
     * A mac found in MacUtils.getStrings() gets a dialog that cannot be cancelled and whose only
     * button finishes the activity. Otherwise the user may be asked to take the device over,
     * retrying through the landing fragment when it is active and through the confirm fragment
     * otherwise.
     */
    @JvmStatic
    fun showAlreadyPairedDialog(activity: OnboardingActivity, mac: String?) {
        if (MacUtils.getStrings().contains(mac)) {
            OrbitAlertDialogBuilder(
                activity,
                "Pairing",
                "Error",
                "1000_fails"
            )
                .setTitle(R.string.error_1000_timers_title)
                .setMessage(R.string.error_1000_timers)
                .setCancelable(false)
                .addButton(R.string.okay, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity.finish()
                    }
                })
                .show()
        } else {
            // as? yields null when no fragment has the tag or it has another type.
            val confirmFragment =
                activity.supportFragmentManager.findFragmentByTag("confirm_fragment") as? PairingConfirmFragment
            val landingFragment =
                activity.supportFragmentManager.findFragmentByTag("landing") as? PairingLandingFragment

            // Skip only when both fragments exist and neither is active
            val transferDeviceQuestion =
                !(confirmFragment?.isFragmentActive == false && landingFragment?.isFragmentActive == false)

            if (transferDeviceQuestion) {
                OrbitAlertDialogBuilder(
                    activity,
                    "Pairing",
                    "Error",
                    "exist_another_account"
                )
                    .setTitle(R.string.error_1000_timers_title)
                    .setMessage(R.string.pairing_timer_transfer_installed_device)
                    .addButton(
                        R.string.pairing_yes_take_over,
                        if (landingFragment?.isFragmentActive == true) {
                            // The == true check above smart-casts landingFragment to non-null
                            // here; the retry runs only when mac is not null.
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    mac?.let { landingFragment.connectToDeviceReTry(it) }
                                }
                            }
                        } else {
                            // Chosen when the landing fragment is missing or inactive; if the
                            // confirm fragment is missing too, the button does nothing.
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    confirmFragment?.connectToDeviceReTry()
                                }
                            }
                        }
                    )
                    .setOnCancelListener {
                        // Cancelling the dialog dismisses the confirm fragment's progress dialog;
                        // nothing is done for the landing fragment.
                        confirmFragment?.dismissProgressDialog()
                    }
                    .show()
            }
        }
    }

}
