/*
 * Resolves the device's current position to a street address and hands it to a callback on the UI
 * thread. getLocation must be called first: it stores the callback and geocoder, requests a single
 * update from whichever of GPS or network is enabled, and arms a 15-second timer. Whichever of
 * onLocationChanged or the timer task first wins the compare-and-set on the shared delivered flag
 * geocodes its location and notifies. The other one does nothing. The callback receives null when
 * there is no location or the geocoder finds no match.
 */
package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchUI
import java.io.IOException
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class CurrentLocationFinder : LocationListener {

    private lateinit var geocoder: Geocoder
    private lateinit var locationCallBack: LocationCallBack
    private lateinit var timer: Timer
    /**
     * Guards against double delivery: getLocation resets it, and either the update listener or the
     * timeout task flips it exactly once.
     */
    private val delivered = AtomicBoolean(false)

    override fun onLocationChanged(location: Location) {
        // Stops the fallback timer so it does not also read last known locations after a real fix
        // has arrived.
        timer.cancel()
        // Geocoding can block on network I/O, so it runs on a new thread instead of the listener's
        // thread.
        if (delivered.compareAndSet(false, true)) thread { notifyCallback(parseLocation(location)) }
    }

    /**
     * Returns true only when at least one provider is enabled and a request was made; on false
     * nothing is scheduled and the callback is never invoked.
     */
    fun getLocation(
        context: Context,
        callBack: LocationCallBack
    ): Boolean {
        locationCallBack = callBack
        delivered.set(false)
        geocoder = Geocoder(context)
        var found = false
        context.getSystemService(Context.LOCATION_SERVICE)?.let {
            locationManager ->
            (locationManager as LocationManager).apply {
                val gpsProvider = isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER)
                val networkProvider = isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER)
                if (gpsProvider || networkProvider) {
                    val criteria = Criteria()
                    // Asks for fine accuracy when GPS is on, otherwise coarse so the network
                    // provider can satisfy the criteria.
                    criteria.accuracy = if (gpsProvider) Criteria.ACCURACY_FINE else Criteria.ACCURACY_COARSE
                    locationManager.requestSingleUpdate(criteria, this@CurrentLocationFinder, null)
                    timer = Timer()
                    // If no update arrives in time, fall back to the newest last known location
                    timer.schedule(GetLastKnownLocation {
                        // Drops the pending single request so a late fix cannot arrive after the
                        // fallback has been chosen.
                        locationManager.removeUpdates(this@CurrentLocationFinder)
                        var netLoc: Location? = null
                        if (networkProvider) netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        var gpsLoc: Location? = null
                        if (gpsProvider) gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        // When both providers have a fix, the newer one by time wins; for example
                        // GPS at 1000 and network at 2000 picks network. Otherwise whichever is
                        // non-null is used, or null.
                        val location = if (gpsLoc != null && netLoc != null) {
                            if (gpsLoc.time > netLoc.time) gpsLoc else netLoc
                        } else {
                            gpsLoc ?: netLoc
                        }
                        // Runs on the timer's own thread, so geocoding here already happens off
                        // the main thread.
                        if (delivered.compareAndSet(false, true)) notifyCallback(parseLocation(location))
                    }, LOCATION_TIMEOUT)
                    found = true
                }
            }
        }
        return found
    }

    /**
     * Uses only the first geocoder match, and returns null for a null location, an IOException
     * from the geocoder, or an empty result.
     */
    private fun parseLocation(location: Location?): DeviceAddress? {
        if (location == null) return null
        var addresses: List<Address>? = null
        try {
            addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
        } catch (e: IOException) {
        }
        var result: DeviceAddress? = null
        if (addresses != null && !addresses.isEmpty()) {
            val address = addresses[0]
            result = DeviceAddress(address)
        }
        return result
    }

    private fun notifyCallback(deviceAddress: DeviceAddress?) {
        // Posts to the UI so the callback can touch views.
        launchUI {
            locationCallBack.onLocationFound(deviceAddress)
        }
    }

    /**
     * Any exception from the provider check counts as disabled, so getLocation falls back to the
     * other provider or returns false.
     */
    private fun isProviderEnabled(locationManager: LocationManager, provider: String): Boolean {
        var providerEnabled = false
        try {
            providerEnabled = locationManager.isProviderEnabled(provider)
        } catch (ex: Exception) {
        }

        return providerEnabled
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }

    interface LocationCallBack {
        fun onLocationFound(deviceAddress: DeviceAddress?)

        fun onLocationNotFound()
    }

    companion object {
        /**
         * 15,000 ms.
         */
        private const val LOCATION_TIMEOUT: Long = 1000 * 15
    }
}
