/*
 * Extends the base fragment with handling for the location permission and for location services.
 * requestLocationPermissionsIfUnavailable is the entry point: it returns true when both fine and
 * coarse location are granted. Otherwise it either shows an explanation dialog or requests the
 * permissions directly. onRequestPermissionsResult records a denial and sets a flag that is passed
 * to the next explanation dialog and then cleared. getLocation runs the permission check first,
 * then CurrentLocationFinder, and prompts the user to open location settings when no location is
 * found.
 */
package com.mivirel.orbitsmarthome.shared

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.onboarding.pairing.LocationExplanationDialog
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

import java.lang.ref.WeakReference

open class OrbitLocationPermissionFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0)
    : OrbitFragment(contentLayoutId) {

    /**
     * Set on each result for the location request code; read through didDenyPermission.
     */
    private var mDidDenyLocationPermission = false
    private var mShowDeniedDialog = false
    /**
     * Lets initLocationServices avoid stacking a second settings prompt while one is still
     * showing.
     */
    private var mOrbitAlertDialogBuilderWeakReference: WeakReference<OrbitAlertDialogBuilder>? = null

    fun isLocationServiceEnabled() :Boolean {
        // Returns false when the fragment has no activity; otherwise either the GPS or the network
        // provider being enabled is enough.
        val locationManager =
            activity?.let { it.getSystemService(Context.LOCATION_SERVICE) as LocationManager } ?: return false

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
               locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result, fine location, is checked. An empty array, which is what an
            // interrupted request returns, counts as a denial.
            LOCATION_PERMISSION_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mDidDenyLocationPermission = false
            } else { // permission denied
                mDidDenyLocationPermission = true
                mShowDeniedDialog = true
            }
        }
    }

    // Return true if already has permissions
    fun requestLocationPermissionsIfUnavailable(requestedByBluetooth: Boolean): Boolean {
        if (hasLocationPermission()) {
            return true
        } else if (userDidNotSelectNeverAskAgain()) {
            LocationExplanationDialog.newInstance(mShowDeniedDialog, requestedByBluetooth).show(childFragmentManager, LOCATION_EXPLANATION_TAG)
            mShowDeniedDialog = false
        } else {
            // The base implementation ignores the argument and requests the permissions when the
            // fragment is active.
            onLocationDialogDismissed(false)
        }
        return false
    }

    fun hasLocationPermission(): Boolean {
        // requireActivity throws if the fragment is not attached.
        return (checkPermissionGranted(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                checkPermissionGranted(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
    }

    open fun onLocationDialogDismissed(checkAgain: Boolean) {
        if (isFragmentActive) {
            requestLocationPermissions()
        }
    }

    fun didDenyPermission(): Boolean {
        return mDidDenyLocationPermission
    }

    protected fun userDidNotSelectNeverAskAgain(): Boolean {
        return shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    fun requestLocationPermissions() {
        if (isFragmentActive) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_PERMISSION_REQUEST_CODE)
        }
    }

    fun getLocation(callBack: CurrentLocationFinder.LocationCallBack) {
        // When permission is missing, the request flow starts and the callback is not called at
        // all.
        if (requestLocationPermissionsIfUnavailable(false)) {
            val currentLocationFinder =
                CurrentLocationFinder()
            // On failure the settings prompt is raised (if services are off) before the callback
            // is told no location was found.
            if (!currentLocationFinder.getLocation(requireContext(), callBack)) {
                initLocationServices(R.string.location_settings_bluetooth)
                callBack.onLocationNotFound()
            }
        }
    }

    fun initLocationServices(content: Int) {
        var builder: OrbitAlertDialogBuilder? =
            mOrbitAlertDialogBuilderWeakReference?.get()
        // A new prompt appears only when location services are off and no earlier prompt is still
        // showing.
        if (!isLocationServiceEnabled() && (builder == null || !builder.isShowing)) {
            builder = OrbitAlertDialogBuilder(
                requireContext(), "Pairing", "Error", "location"
            )
                .setMessage(content)
                .addButton(R.string.pairing_open_settings) {
                    requireContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .show()
            mOrbitAlertDialogBuilderWeakReference =
                builder.let { WeakReference(it) }
        }
    }

    companion object {
        private val LOCATION_EXPLANATION_TAG = "LOCATION_EXPLANATION_TAG"
        const val LOCATION_PERMISSION_REQUEST_CODE = 101
    }

    private fun checkPermissionGranted(activity: Activity,
                                       permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }
}
