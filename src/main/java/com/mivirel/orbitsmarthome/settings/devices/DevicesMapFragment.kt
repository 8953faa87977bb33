/*
 * Shows a Google map with one marker for each device whose id is passed in the arguments, plus an
 * info window with the device's image, name, owner details and address. Setup waits for two events
 * that can arrive in either order: the asynchronously delivered map and the first layout of the
 * map view. Whichever comes second adds the markers and positions the camera. The fragment
 * forwards its lifecycle callbacks to the embedded map view, and the map view is destroyed in the
 * binding's teardown. Tapping an info window remembers that device and asks the host to open its
 * detail screen.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDevicesMapBinding
import com.mivirel.orbitsmarthome.databinding.InfoWindowDeviceBinding
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding
import androidx.fragment.app.Fragment

class DevicesMapFragment : OrbitFragment(R.layout.fragment_devices_map), OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Cast from the host in onAttach and used only to open the detail screen.
     */
    private var mShowSettingsOptionListener: SettingsFragment.OnShowSettingsOptionListener? = null
    private var mMap: GoogleMap? = null
    /**
     * Set only in onMapReady, and reset in onCreate and onDestroyView, so a recreated view waits
     * for a fresh map before setup.
     */
    private var mMapReady: Boolean = false
    /**
     * Set only by the first layout pass, and reset alongside mMapReady, so both conditions must
     * hold again for each new view.
     */
    private var mMapViewLayedOut: Boolean = false
    /**
     * Captured in onDestroyView so that, on return from the detail screen, the previous camera is
     * restored instead of refitting all markers.
     */
    private var mSavedCameraPosition: CameraPosition? = null
    /**
     * Id of the device whose info window was last clicked; setup reopens that marker's window.
     */
    private var mTimerIdForShownInfoWindow: String? = null
    /**
     * Device ids whose image has already forced one info-window redraw. It is cleared in onResume.
     */
    private var mTimersWithLoadedImages: MutableSet<String?>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        mShowSettingsOptionListener = try {
            context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw RuntimeException(context.toString() + " must implement " +
            SettingsFragment.OnShowSettingsOptionListener::class.java.simpleName + ".")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMapViewLayedOut = false
        mMapReady = false
        mSavedCameraPosition = null
        mTimerIdForShownInfoWindow = null
        mTimersWithLoadedImages = HashSet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.devices_map_title)

        // The listener removes itself on its first call, so it fires once per created view.
        binding.devicesMap.viewTreeObserver.addOnGlobalLayoutListener(this)

        val mapViewBundle = savedInstanceState?.getBundle(MAP_VIEW_BUNDLE_KEY)
        binding.devicesMap.onCreate(mapViewBundle)
        binding.devicesMap.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        binding.devicesMap.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.devicesMap.onResume()
        mTimersWithLoadedImages?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reuses a nested bundle if one is already present, so the map view's state sits under its
        // own key.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }

        binding.devicesMap.onSaveInstanceState(mapViewBundle)
    }

    override fun onPause() {
        binding.devicesMap.onPause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        binding.devicesMap.onStop()
    }

    override fun onDestroyView() {
        if (mMap != null) {
            // Saved before the view goes away; the map reference itself is kept.
            mSavedCameraPosition = mMap!!.cameraPosition
        }
        mMapViewLayedOut = false
        mMapReady = false
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.devicesMap.onLowMemory()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMapReady = true
        setUpMapContentsIfReady()
    }

    override fun onGlobalLayout() {
        mMapViewLayedOut = true
        // Removed so later layout passes cannot add the markers a second time.
        binding.devicesMap.viewTreeObserver.removeOnGlobalLayoutListener(this)
        setUpMapContentsIfReady()
    }

    private fun setUpMapContentsIfReady() {
        // newLatLngBounds below needs the view to have a size, which is why setup also waits for
        // layout and not only for the map.
        if (mMapReady && mMapViewLayedOut) {
            // With no id list, no markers or listeners are set and the camera is left as it is.
            val devicesIds = arguments?.getStringArrayList(DEVICE_IDS_KEY)
            if (devicesIds != null) {
                mMap?.setInfoWindowAdapter(this)
                mMap?.setOnInfoWindowClickListener(this)
                val bounds = LatLngBounds.Builder()
                // Ids with no matching device are dropped; each device that is found extends the
                // bounds. At least one must be found, because LatLngBounds.Builder.build throws
                // when no point was included.
                devicesIds.mapNotNull {
                    Model.getInstance().getDeviceById(it)
                }.forEach { firstTimer ->
                    val position = LatLng(firstTimer.lat, firstTimer.long)
                    bounds.include(position)
                    val marker = mMap?.addMarker(MarkerOptions()
                            .position(position)
                            .title(firstTimer.name))
                    marker?.tag = firstTimer.id
                    // Reopens the window the user clicked before leaving for the detail screen.
                    if (firstTimer.id == mTimerIdForShownInfoWindow) {
                        marker?.showInfoWindow()
                    }
                }

                // A saved camera takes precedence over fitting the bounds.
                if (mSavedCameraPosition != null) {
                    mMap?.moveCamera(CameraUpdateFactory.newCameraPosition(mSavedCameraPosition!!))
                } else {
                    val padding = resources.getDimension(R.dimen.device_map_marker_margin)
                    mMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding.toInt()))
                    // Don't zoom in too far
                    val maxZoom = 16f
                    val map = mMap
                    // Bounds around a single device have zero size and fit at a very high zoom;
                    // that zoom is cut back to 16.
                    if (map != null && map.cameraPosition.zoom > maxZoom) {
                        val update = CameraUpdateFactory.zoomTo(maxZoom)
                        map.moveCamera(update)
                    }
                }
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        // The tag holds the device id stored during setup.
        val timerId = marker.tag as String?
        mTimerIdForShownInfoWindow = timerId
        mShowSettingsOptionListener?.showSettingsFragment(
                DeviceDetailFragment.newInstance(timerId) as Fragment)
    }

    override fun getInfoContents(marker: Marker): View? {
        // Returning null lets the map fall back to its default contents.
        if (!isFragmentActive(activity as Activity?)) return null
        val timerId = marker.tag as String?
        val model = Model.getInstance()
        val timer = model.getTimerById(timerId)
        timer?.let {
            val infoContentsBinding = InfoWindowDeviceBinding.inflate(
                    layoutInflater, binding.devicesMap as ViewGroup, false)
            val timerImage = infoContentsBinding.infoWindowImageView
            if (timer.imageUrl?.isNotEmpty() == true) {
                // showInfoWindow calls getInfoContents again, which starts another load. The set
                // check below stops this from repeating, so each image forces only one redraw.
                Glide.with(this).asBitmap().load(timer.imageUrl)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                                timerImage.setImageBitmap(bitmap)
                                // The info window is drawn before the image arrives,
                                // so redraw it once the first time the image is loaded.
                                if (mTimersWithLoadedImages?.contains(timerId) == false) {
                                    mTimersWithLoadedImages?.add(timerId)
                                    if (marker.isInfoWindowShown) {
                                        marker.showInfoWindow()
                                    }
                                }
                            }

                            // Nothing to clear, since the info window is a rendered snapshot and
                            // the view is not reused.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
            }
            infoContentsBinding.infoWindowDeviceName.text = timer.name
            if (model.user != null && deviceId != null) {
                // The authorization shown is the one that matches the device's userId.
                val authorizations = model.getAuthorizationsForDevice(timer.id)
                val authorization = DeviceAuthorization.getUserAuth(
                        authorizations, timer.userId)
                val userInfo = StringBuilder()
                if (authorization != null) {
                    userInfo.append(authorization.fullName)
                    // Each separator is added only when text already precedes it, so empty fields
                    // leave no leading blank line.
                    Utilities.addNewLineIfNotEmpty(userInfo)
                    userInfo.append(authorization.businessName)
                    Utilities.addNewLineIfNotEmpty(userInfo)
                    userInfo.append(authorization.email)
                } else {
                    // With no matching authorization, the signed-in user's full name is shown
                    // instead.
                    userInfo.append(model.user?.getFullName())
                }
                infoContentsBinding.infoWindowOwnerName.text = userInfo.toString()
                infoContentsBinding.infoWindowOwnerName.text = userInfo
                infoContentsBinding.infoWindowDeviceAddress.text =
                        timer.address.toString()

                // Tints the chevron with the cached text_black color.
                infoContentsBinding.infoWindowRightChevron.setColorFilter(
                        OrbitCache.Colors.getColor(activity as Activity?, R.color.text_black)
                )
                return infoContentsBinding.root
            }
            // Without the conditions above, only the image and the device name are filled in.
            return infoContentsBinding.root
        }

        // Returns null when the tag matches no timer in the model.
        return null
    }

    /**
     * Returning null keeps the map's default window frame and uses getInfoContents for the inside.
     */
    override fun getInfoWindow(marker: Marker): View? = null

    companion object {
        private const val MAP_VIEW_BUNDLE_KEY = "MAP_VIEW_BUNDLE_KEY"
        private const val DEVICE_IDS_KEY = "DEVICE_ID_KEY"

        fun newInstance(devicesIds: List<String>): DevicesMapFragment {
            val arguments = Bundle()
            // The caller must pass an actual ArrayList; any other List implementation makes this
            // cast throw ClassCastException.
            arguments.putStringArrayList(DEVICE_IDS_KEY, devicesIds as ArrayList<String>)
            val fragment = DevicesMapFragment()
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Teardown destroys the map view when the binding is released, which matches the onCreate call
     * made in onViewCreated.
     */
    private val binding by viewBinding(FragmentDevicesMapBinding::bind) {
        it.devicesMap.onDestroy()
    }
}
