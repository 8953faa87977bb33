/*
 * Forwards the user id, custom keys, exceptions and log messages to the application's Crashlytics
 * instance. Every call does nothing while that instance is null.
 */
package com.mivirel.orbitsmarthome.shared

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mivirel.orbitsmarthome.OrbitApplication
import kotlin.jvm.JvmStatic

@Suppress("UNUSED")
object Crashlytics {

    /**
     * Key names intended for setCustomKey.
     */
    const val NOW_UTC = "now_utc"
    const val START_UTC = "start_utc"
    const val ACTIVE_DEVICE = "active_device"

    @JvmStatic
    fun setUserId(id: String?) {
        // A null id is ignored, so an id set earlier stays in place.
        id?.let { OrbitApplication.firebaseCrashlytics?.setUserId(it) }
    }

    @JvmStatic
    fun setCustomKey(key: String, value: String) {
        OrbitApplication.firebaseCrashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Long) {
        OrbitApplication.firebaseCrashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setCustomKey(key: String, value: Int) {
        OrbitApplication.firebaseCrashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun recordException(e: Throwable) {
        OrbitApplication.firebaseCrashlytics?.recordException(e)
    }

    @JvmStatic
    fun log(message: String) {
        OrbitApplication.firebaseCrashlytics?.log(message)
    }

}
