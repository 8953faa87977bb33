/*
 * Turns a deep-link URI path into screen classes and builds the path strings that it accepts. The
 * first path segment must equal the `toString()` of one of two activity classes. An optional
 * second segment must equal the `toString()` of the alerts fragment class. The result is wrapped
 * in a DeepLinkParsedObject. The generate methods return those same `toString()` values, so links
 * they produce parse back to the same classes.
 */
package com.mivirel.orbitsmarthome.shared.deepLinking

import android.net.Uri
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsHistoryContainerFragment
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity

object DeepLinkHelper {

    const val NAVIGATION_LINK = "navigation_link"
    const val FRAGMENT_NAVIGATION_LINK = "fragment_navigation_link"
    const val PARAMETERS_NAVIGATION_LINK = "parameters_navigation_link"

    private val FLOOD_SENSOR_HOME_ACTIVITY = FloodSensorHomeActivity::class.java
    private val FLOOD_SENSOR_ONBOARINDG_ACTIVITY = FloodSensorOnBoardingActivity::class.java
    private val FLOOD_SENSOR_ALERT_FRAGMENT = FloodSensorAlertsHistoryContainerFragment::class.java

    @JvmStatic
    fun getDeepLinkInfo(link: Uri): DeepLinkParsedObject? {
        // An empty segment list leads to the null return in the else branch below.
        val activityOrFragments = link.pathSegments ?: return null

        // The first segment names either FloodSensorHomeActivity or FloodSensorOnBoardingActivity
        val mainActivityClass = if (activityOrFragments.isNotEmpty()) {
            val mainActivityStringValue = activityOrFragments[0]
            // An unrecognised first segment still produces a result object, but its activity is
            // null. A path with no segments returns null instead.
            when (mainActivityStringValue) {
                FLOOD_SENSOR_HOME_ACTIVITY.toString() -> FLOOD_SENSOR_HOME_ACTIVITY
                FLOOD_SENSOR_ONBOARINDG_ACTIVITY.toString() -> FLOOD_SENSOR_ONBOARINDG_ACTIVITY
                else -> null
            }
        } else {
            // With no segments there is nothing to route to, so there is no result at all.
            return null
        }

        // The optional second segment names FloodSensorAlertsHistoryContainerFragment, otherwise null
        val fragmentClass = if (activityOrFragments.size > 1) {
            val fragmentStringValue = activityOrFragments[1]
            // An unknown second segment is dropped to a null fragment. It does not reject the
            // link.
            when (fragmentStringValue) {
                FLOOD_SENSOR_ALERT_FRAGMENT.toString() -> FLOOD_SENSOR_ALERT_FRAGMENT
                else -> null
            }
        } else {
            null
        }

        // Parameters keep their empty-string default; this parser never fills them.
        return DeepLinkParsedObject(mainActivityClass, fragmentClass)
    }

    @JvmStatic
    fun parseParametersString(): List<String> {
        return emptyList()
    }

    @JvmStatic
    fun generateFloodSensorValue(): String {
        return FLOOD_SENSOR_HOME_ACTIVITY.toString()
    }

    @JvmStatic
    fun generateFloodSensorAlarmValue(): String {
        // Yields two segments joined by "/". getDeepLinkInfo reads them back as the home activity
        // plus the alerts-history fragment.
        return "${FLOOD_SENSOR_HOME_ACTIVITY}/${FLOOD_SENSOR_ALERT_FRAGMENT}"
    }
}
