/*
 * Holds one zone's daily water-balance figures for a device station and works out how full its
 * soil moisture is. Values come from a JSON object through the secondary constructor, which fills
 * in defaults for anything missing. The converted getters pass stored values through the shared
 * unit helpers for display. getMoistureBalancePercent works on the raw, unconverted fields and
 * reads the timer's current hour, so its result changes during the day.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.Utilities
import kotlin.math.roundToLong
import org.joda.time.DateTime
import org.json.JSONObject

data class ZoneReport(
    val id: String,
    val deviceId: String,
    val date: DateTime,
    val updatedAt: DateTime,
    val station: Int,
    val grossIrrigation: Double,
    val beginningBalance: Double,
    val netIrrigation: Double,
    val rainfall: Double,
    val eTc: Double,
    val eTo: Double,
    val endingBalance: Double,
    val effectiveIrrigation: Double,
    val effectiveRainfall: Double
) {

    /**
     * Missing keys fall back to an empty id and device id, station -1, and 0.0 for every figure. A
     * missing, empty or JSON-null date becomes the current time, so the date fields are never
     * null.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString(ZONE_REPORT_ID, ""),
        jsonObject.optString(ZONE_REPORT_DEVICE_ID, ""),
        jsonObject.optString(ZONE_REPORT_DATE, "")
            .let { date ->
                if (date.isEmpty() || jsonObject.isNull(ZONE_REPORT_DATE)) DateTime()
                else DateTime(date)
            },
        jsonObject.optString(ZONE_REPORT_UPDATE_DATE, "")
            .let { date ->
                if (date.isEmpty() || jsonObject.isNull(ZONE_REPORT_UPDATE_DATE)) DateTime()
                else DateTime(date)
            },
        jsonObject.optInt(ZONE_REPORT_STATION, -1),
        jsonObject.optDouble(ZONE_REPORT_GROSS_IRRIGATION, 0.0),
        jsonObject.optDouble(ZONE_REPORT_BEGINNING_BALANCE, 0.0),
        jsonObject.optDouble(ZONE_REPORT_NET_IRRIGATION, 0.0),
        jsonObject.optDouble(ZONE_REPORT_RAINFALL, 0.0),
        jsonObject.optDouble(ZONE_REPORT_ETC, 0.0),
        jsonObject.optDouble(ZONE_REPORT_ETO, 0.0),
        jsonObject.optDouble(ZONE_REPORT_ENDING_BALANCE, 0.0),
        jsonObject.optDouble(ZONE_REPORT_EFFECTIVE_IRRIGATION, 0.0),
        jsonObject.optDouble(ZONE_REPORT_EFFECTIVE_RAINFALL, 0.0)
    )

    /**
     * Returns a ZoneReport's beginningBalance, converted to mm if necessary
     */
    val convertedBeginningBalance
        get() = Utilities.convertToMMIfNecessary(beginningBalance)

    /**
     * Returns a ZoneReport's netIrrigation, converted to mm if necessary
     */
    val convertedNetIrrigation
        get() = Utilities.convertToMMIfNecessary(netIrrigation)

    /**
     * Returns a ZoneReport's rainfall, converted to mm if necessary
     */
    val convertedRainfall
        get() = Utilities.convertToMMIfNecessary(rainfall)

    /**
     * Returns a ZoneReport's eTc, converted to metric if necessary
     */
    val convertedETC
        get() = Utilities.convertToMetricIfNecessary(eTc)

    /**
     * Returns a ZoneReport's eTo, converted to metric if necessary
     */
    val convertedETO
        get() = Utilities.convertToMetricIfNecessary(eTo)

    /**
     * Returns a ZoneReport's endingBalance, converted to mm if necessary
     */
    val convertedEndingBalance
            get() = Utilities.convertToMMIfNecessary(endingBalance)

    /**
     * Returns a Zone's moisture balance percent
     */
    fun getMoistureBalancePercent(readilyAvailableWater: Double): Int {
        // Returning 0 for a non-positive or infinite divisor keeps the division below from giving
        // an infinite or meaningless percent.
        if (readilyAvailableWater <= 0|| readilyAvailableWater.isInfinite())
            return 0
        // Hours elapsed since 9:00 on the timer's clock, limited to 0..12
        val bestWateringHour = Utilities.clamp(
            OrbitTime.timerNow(deviceId).hourOfDay - 9,
            0,
            12
        )
        // This is the share of the day's eTc used up so far. For example, at 15:00 the clamped
        // hour is 6, so 6/12 = 0.5, and an eTc of 0.2 gives 0.1. Before 9:00 it is 0, and from
        // 21:00 on it is the full eTc.
        val cumulativeETc = eTc * (bestWateringHour / 12.0)

        // The balance counts only the effective irrigation and rainfall, not the gross or net
        // amounts.
        val delta_moisture = beginningBalance + effectiveIrrigation + effectiveRainfall - cumulativeETc
        val final =(delta_moisture / readilyAvailableWater)
        // The result is not clamped, so it can be negative or above 100. For example, a balance of
        // 0.3 against 0.5 of readily available water gives 60.
        return (final * 100).roundToLong().toInt()
    }

    companion object {
        private const val ZONE_REPORT_ID = "id"
        private const val ZONE_REPORT_DEVICE_ID = "device_id"
        private const val ZONE_REPORT_DATE = "date"
        private const val ZONE_REPORT_UPDATE_DATE = "bws_updated_at"
        private const val ZONE_REPORT_STATION = "station"
        private const val ZONE_REPORT_GROSS_IRRIGATION = "gross_irrigation"
        /**
         * The beginning and ending balances are read from the raw moisture-balance keys, and
         * updatedAt is read from "bws_updated_at".
         */
        private const val ZONE_REPORT_BEGINNING_BALANCE = "mbo_raw"
        private const val ZONE_REPORT_NET_IRRIGATION = "net_irrigation"
        private const val ZONE_REPORT_RAINFALL = "rainfall"
        private const val ZONE_REPORT_ETC = "etc"
        private const val ZONE_REPORT_ETO = "eto"
        private const val ZONE_REPORT_ENDING_BALANCE = "mbf_raw"
        private const val ZONE_REPORT_EFFECTIVE_IRRIGATION = "effective_irrigation"
        private const val ZONE_REPORT_EFFECTIVE_RAINFALL = "effective_rainfall"
    }
}
