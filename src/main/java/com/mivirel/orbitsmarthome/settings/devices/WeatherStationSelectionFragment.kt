/*
 * Shows a device and its nearby weather stations on a Google map and lets the user pick the
 * station the device should use. The map is requested only when the device is found. Once it is
 * ready, populateMarkers draws one device marker and one marker per visible station. The PWS
 * switch redraws the markers. Tapping a station marker runs getInfoContents, which highlights that
 * marker, saves the station to the device through Model and builds a window showing the station's
 * distance.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWeatherStationSelectionBinding
import com.mivirel.orbitsmarthome.databinding.InfoWindowWeatherStationBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.WeatherStation
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Acts as its own map-ready callback, info window adapter and switch listener, so every map
 * interaction routes back into this one instance.
 */
class WeatherStationSelectionFragment : OrbitFragment(R.layout.fragment_weather_station_selection), OnMapReadyCallback,
    GoogleMap.InfoWindowAdapter, CompoundButton.OnCheckedChangeListener {

    companion object {
        private const val MAP_VIEW_BUNDLE_KEY = "MAP_VIEW_BUNDLE_KEY"

        /**
         * The id is stored under "DEVICE_ID_KEY" even when null. In that case the device lookup in
         * onViewCreated finds nothing and no map is ever requested.
         */
        fun newInstance(deviceId: String?): Fragment {
            val fragment = WeatherStationSelectionFragment()

            val args = Bundle()
            args.putString("DEVICE_ID_KEY", deviceId)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * The teardown lambda forwards onDestroy to the MapView, because no onDestroy/onDestroyView
     * override does it.
     */
    private val binding: FragmentWeatherStationSelectionBinding by viewBinding(FragmentWeatherStationSelectionBinding::bind) {
        it.mapView.onDestroy()
    }
    private var mMap: GoogleMap? = null
    /**
     * Rebuilt on every populateMarkers call. It holds only station markers, not the device marker,
     * so getInfoContents can reset their icons without touching the device icon.
     */
    private var mStationMarkers: MutableList<Marker>? = null

    // Markers
    private var mUnselectedOWSIcon: BitmapDescriptor? = null
    private var mSelectedOWSIcon: BitmapDescriptor? = null
    private var mUnselectedPWSIcon: BitmapDescriptor? = null
    private var mSelectedPWSIcon: BitmapDescriptor? = null
    private var mDeviceIcon: BitmapDescriptor? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.backToolbar.root, R.string.weather_station_header)

        // The MapView gets back the nested bundle written by onSaveInstanceState, or null on a
        // first launch.
        binding.mapView.onCreate(savedInstanceState?.getBundle(MAP_VIEW_BUNDLE_KEY))

        val device = Model.getInstance().getDeviceById(deviceId)
        if (device != null) {
            binding.pwsSwitch.isChecked = device.weatherStation.isPersonal
            // The listener is attached after isChecked is set, so restoring the saved state does
            // not trigger a redraw before the map exists.
            binding.pwsSwitch.setOnCheckedChangeListener(this)
            binding.mapView.getMapAsync(this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // Descriptors are built here rather than at construction because BitmapDescriptorFactory
        // needs the Maps SDK to be initialised, which the getMapAsync callback guarantees.
        mUnselectedOWSIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.pn_unselected_ows))
        mSelectedOWSIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.pn_selected_ows))
        mUnselectedPWSIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.pn_unselected_pws))
        mSelectedPWSIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.pn_selected_pws))
        mDeviceIcon = BitmapDescriptorFactory.fromBitmap(getBitmap(R.drawable.pn_timer_location))

        mMap = googleMap
        mMap?.setInfoWindowAdapter(this)
        mMap?.uiSettings?.setAllGesturesEnabled(true)
        // The first draw jumps the camera; only redraws caused by the switch animate it.
        populateMarkers(false)
    }

    private fun populateMarkers(animate: Boolean) {
        // Returns early if the switch fires before onMapReady. clear() drops the previous markers
        // so that redraws do not stack duplicates.
        if(mMap == null) return
        mMap?.clear()

        val device = Model.getInstance().getDeviceById(deviceId)
        if (device != null) {
            val initialLatLngs = LatLngBounds.Builder()

            // Add a marker for the device location and include it in the bounds.
            val deviceLatLng = LatLng(device.getLat(), device.getLong())
            mMap?.addMarker(MarkerOptions().position(deviceLatLng).icon(mDeviceIcon).title(device.getName()))
                ?.setTag(device.getId())
            initialLatLngs.include(deviceLatLng)

            // Add each weather station marker and include each one in the bounds.
            val stationMap = device.getWeatherStations()
            var selectedMarker: Marker? = null
            mStationMarkers = ArrayList()
            // When checked, every station passes the filter below. When unchecked, only stations
            // whose isPersonal is false are drawn.
            val onlyPWS = binding.pwsSwitch.isChecked
            for (station in stationMap.values) {
                if (onlyPWS || !station.isPersonal) {
                    val latLng = station.latLng
                    val marker = mMap?.addMarker(
                        MarkerOptions().position(latLng).icon(if (station.isPersonal) mUnselectedPWSIcon else mUnselectedOWSIcon)
                    )
                    marker?.setTag(station.stationId)
                    // A station counts as selected if its id matches the device's stored station
                    // id, or if its non-empty stationId equals that of the device's current
                    // station. The emptiness check keeps two blank ids from matching.
                    if (station.id == device.getWeatherStationId() ||
                        !station.stationId.isEmpty() &&
                        station.stationId == device.getWeatherStation().stationId
                    ) {
                        selectedMarker = marker
                    }
                    if (marker != null) {
                        mStationMarkers?.add(marker)
                    }
                    initialLatLngs.include(latLng)
                }
            }

            // The bounds always contain at least the device point, so build() has something to
            // enclose. The dimension pads the edges so that markers are not clipped.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                initialLatLngs.build(),
                resources.getDimension(R.dimen.device_map_marker_margin).toInt()
            )
            if (animate) {
                mMap?.animateCamera(cameraUpdate)
            } else {
                mMap?.moveCamera(cameraUpdate)
            }

            // Show the info window on the marker representing the currently selected weather station.
            selectedMarker?.showInfoWindow()
        }
    }

    /**
     * The decoded drawable and the marker height, used for both width and height, go to
     * makePaddedBitmap so that every icon is drawn at one size.
     */
    private fun getBitmap(icon: Int): Bitmap {
        val markerHeight = resources.getDimension(R.dimen.map_marker_height).toInt()

        val b: Bitmap = BitmapFactory.decodeResource(resources, icon)

        return Utilities.makePaddedBitmap(b, markerHeight, markerHeight)
    }

    /**
     * Returning null makes the map keep its default window frame and ask getInfoContents for the
     * inner view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }


    override fun getInfoContents(selectedMarker: Marker): View? {
        if(mMap == null) return null
        // Returning null keeps the map's default behaviour when the fragment is detached or the
        // map is not ready.
        if (!isFragmentActive(activity)) return null

        val stationId = selectedMarker.tag as String?
        if(stationId != null) {
            val device = Model.getInstance().getDeviceById(deviceId)
            // The device marker is tagged with the device id, so tapping it skips all of the
            // selection and saving below. This also runs when populateMarkers calls
            // showInfoWindow, which re-saves the currently selected station.
            if (device != null && stationId != device.getId()) {
                // Change the icon of the selected marker and build the info window for the selected station.
                val stations = device.getWeatherStations()

                // Change the icon of all markers back to the default unselected icon.
                if (mStationMarkers != null) {
                    for (marker in mStationMarkers!!) {
                        // Marker tags are station ids, which key the station map. A tag with no
                        // entry falls back to the OWS icon.
                        val station: WeatherStation? = stations[marker.tag]
                        if (station != null && station.isPersonal) {
                            marker.setIcon(mUnselectedPWSIcon)
                        } else {
                            marker.setIcon(mUnselectedOWSIcon)
                        }
                    }
                }
                val selectedStation: WeatherStation? = stations[stationId]

                if (selectedStation != null) {
                    if (selectedStation.isPersonal) {
                        selectedMarker.setIcon(mSelectedPWSIcon)
                    } else {
                        selectedMarker.setIcon(mSelectedOWSIcon)
                    }

                    // Save the new station to the device.
                    device.setWeatherStation(selectedStation)
                    // The save happens as a side effect of building the info window, so every time
                    // a station's window is shown, an update request is sent.
                    Model.getInstance().updateDevice(device, object : Model.ModelNetworkCallback {
                        override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                            // Only failures are handled, and only while the fragment is active.
                            // Devices are then reloaded so the local model can drop the unsaved
                            // choice.
                            if (!success && isFragmentActive) {
                                showToast(
                                    getString(R.string.error_setting_weather_station, selectedStation.stationId)
                                )

                                // Reload the devices.
                                Model.getInstance().reloadDevices(null)
                            }
                        }
                    })

                    // Compute the distance from the device to the weather station.
                    val deviceLatLng = LatLng(device.getLat(), device.getLong())
                    val stationLatLng = selectedStation.latLng
                    // computeDistanceBetween returns metres. For example, 2500 m becomes 2.5
                    // through convertMToKM before the unit conversion, so the value may no longer
                    // be kilometres.
                    var distanceKM: Double =
                        Utilities.convertFromKMToMiIfNecessary(
                            Utilities.convertMToKM(
                                SphericalUtil.computeDistanceBetween(
                                    deviceLatLng,
                                    stationLatLng
                                )
                            )
                        )

                    // Build the info window view showing the station id and its distance.
                    val baseBinding = InfoWindowWeatherStationBinding.inflate(
                        layoutInflater, binding.mapView,
                        false
                    )
                    baseBinding.stationName.text = selectedStation.stationId
                    // Personal stations wrap the distance text in an extra format string; others
                    // show the distance text alone.
                    baseBinding.distance.text = if (selectedStation.isPersonal) {
                        getString(
                            R.string.pws_short_format,
                            getString(Utilities.getLargeDistanceUnitRes(), distanceKM)
                        )
                    } else {
                        getString(Utilities.getLargeDistanceUnitRes(), distanceKM)
                    }
                    return baseBinding.root
                }
            }
        }

        return null
    }

    public override fun onStart() {
        super.onStart()
        // MapView needs each host lifecycle event forwarded in order for its rendering and
        // resources to follow the fragment.
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onPause() {
        // On pause the map is paused before the fragment, the reverse of onStart and onResume.
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map state is kept in its own nested bundle so that its keys cannot collide with the
        // fragment's own saved state.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }
        binding.mapView.onSaveInstanceState(mapViewBundle)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any toggle rebuilds all markers with an animated camera move; the new checked value is
        // read from the switch itself.
        populateMarkers(true)
    }
}
