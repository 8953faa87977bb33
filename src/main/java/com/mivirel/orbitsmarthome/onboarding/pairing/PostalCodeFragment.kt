/*
 * Collects a postal address for a device during onboarding and reports it to the host activity,
 * which must implement OnPostalCodeFragmentListener and also handles country picking. The form is
 * pre-filled from the device's stored address, from its mesh bridge's address, or from a
 * device-location fix reverse-geocoded into address fields. A location lookup starts in onClick,
 * which sets findingLocation and calls getLocation. getLocation handles permission and provider
 * checks, asks each enabled non-passive provider for one update, and arms a timeout. The first
 * fix, or the timeout, reaches cleanupLocationObjects, and a fix is geocoded on a background
 * thread before showLocation fills the form. onPause tears down pending work but keeps
 * findingLocation, so onResume restarts an unfinished lookup, for example after a visit to
 * location settings.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPostalCodeBinding
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.DeviceUtils
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.FragmentNavigationOnClickListener
import com.mivirel.orbitsmarthome.shared.OrbitLocationPermissionFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.launchUI
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.io.IOException
import java.util.Locale
import kotlin.concurrent.thread

class PostalCodeFragment : OrbitLocationPermissionFragment(R.layout.fragment_postal_code),
    View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Read from the "DEVICE_ID_KEY" argument in onCreate and passed back unchanged to both
     * listener callbacks.
     */
    private var deviceID: String? = null

    private val binding: FragmentPostalCodeBinding by viewBinding(FragmentPostalCodeBinding::bind)

    /**
     * Set in onAttach and cleared in onDetach, so the safe calls skip callbacks that arrive while
     * the fragment is detached.
     */
    private var onPostalCodeFragmentListener: OnPostalCodeFragmentListener? = null
    /**
     * Progress dialog for a pending location fix; created at most once per lookup and nulled by
     * dismissLocationDialog.
     */
    private var locationDialog: OrbitAlertDialogBuilder? = null
    /**
     * Country code copied into the confirmed address; replaced by the country shown on resume and
     * by any address applied through updateUIFromLocation.
     */
    private var countryCode: String? = null

    /**
     * True from the location button press until a fix, the timeout, or an abandoned settings visit
     * ends the lookup; onResume restarts getLocation while it is set.
     */
    private var findingLocation = false
    /**
     * Records that getLocation already sent the user to location settings, so a second call with
     * providers still off ends the lookup instead of reopening settings.
     */
    private var openedLocationSettings = false
    private var locationHandler: Handler? = null
    /**
     * Timeout path: passing null makes cleanupLocationObjects report failure with a toast.
     */
    private val locationRunnable = Runnable { cleanupLocationObjects(null) }
    /**
     * One listener is registered with every requested provider; the first fix from any of them
     * ends the lookup and removes the listener from all.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            cleanupLocationObjects(location)
        }

        override fun onProviderDisabled(provider: String) {
            // no-op
        }

        override fun onProviderEnabled(provider: String) {
            // no-op
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            // no-op
        }
    }

    //region fragment lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any host that does not implement the listener interface makes attachment fail with a
            // ClassCastException.
            onPostalCodeFragmentListener = context as OnPostalCodeFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnPostalCodeCollectedListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceID = arguments?.getString("DEVICE_ID_KEY", null)
    }

    override fun onDetach() {
        onPostalCodeFragmentListener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val showNextButton = arguments
        if (showNextButton != null) {
            // The button is hidden only when the arguments carry this flag as true;
            // confirmPostalCode stays public and can still be called directly.
            if (showNextButton.getBoolean(HIDE_NEXT_BUTTON, false)) {
                binding.nextButton.visibility = View.GONE
            }
        }

        // Setup toolbar
        binding.onboardingPostalToolbar.root.setNavigationOnClickListener(
            FragmentNavigationOnClickListener(
                activity
            )

        )
        setupToolbar(binding.onboardingPostalToolbar.root, R.string.onboarding_postal_toolbar)
        binding.nextButton.setOnClickListener(this)

        // Setup listeners
        binding.postalCountryTextField.setOnClickListener(this)
        binding.postalGetLocation.setOnClickListener(this)
        binding.addressOneCodeTextField.visibility = View.VISIBLE
        binding.addressTwoCodeTextField.visibility = View.VISIBLE
        binding.cityTextField.visibility = View.VISIBLE
        binding.stateTextField.visibility = View.VISIBLE

        // Each field moves its cursor to the end of its text when focused, see onFocusChange.
        binding.addressOneCodeTextField.onFocusChangeListener = this
        binding.addressTwoCodeTextField.onFocusChangeListener = this
        binding.cityTextField.onFocusChangeListener = this
        binding.stateTextField.onFocusChangeListener = this
        binding.postalCodeTextField.onFocusChangeListener = this

        //We get the device address and if it's not set up we search for the bridge information.
        val model = Model.getInstance()

        // The device's own address is preferred; when it is missing or not set up, the bridge of
        // the device's mesh supplies it. If the mesh or bridge is not found, the device's
        // unfinished address is shown as is.
        val device = model.getDeviceById(deviceID)
        var address: DeviceAddress? = null
        if (device != null) {
            address = device.address
            if (address == null || !address.isSetUp()) {
                val mesh = model.getMeshById(device.meshId)
                if (mesh != null) {
                    val bridge = model.getDeviceById(mesh.bridgeDeviceId)
                    if (bridge != null) {
                        address = bridge.address
                    }
                }
            }
            val image = device.iconRes
            // For ic_wt25 the layout's default image is kept.
            if(image != R.drawable.ic_wt25){
                binding.imageView.setImageResource(image)
            }
        }
        // With no device found, type 0 is passed to pick the device type string for the prompt.
        binding.titleLabel.text =
            getString(R.string.postal_code_prompt, getString(
                DeviceUtils.getDeviceTypeStringResource(
                    device?.deviceType ?: 0
                )
            ))
        // A null address leaves the form empty.
        updateUIFromLocation(address)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the timeout, the dialog and the listener but keeps findingLocation, so the
        // lookup restarts in onResume.
        locationHandler?.removeCallbacks(locationRunnable)
        dismissLocationDialog()
        unregisterLocationListener()
    }

    override fun onResume() {
        super.onResume()
        val view = view
        if (view != null) {
            //Use the timer country code, or the mobile device country code (Model.getInstance().countryCode) if there is no timer.
            val model = Model.getInstance()
            val timer = model.getTimerById(deviceID)
            val currentCountry =
                model.getCountryForCode(if (timer == null) model.countryCode else timer.countryCode, context)
            binding.postalCountryTextField.text = currentCountry?.name
            // The country shown (for instance the one just picked) is the one the address gets.
            currentCountry?.cCA2Code?.let { countryCode = it }
        }
        if (findingLocation) {
            getLocation()
        }
    }

    //endregion

    //region click listeners
    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_button -> confirmPostalCode()
            // The host shows the country picker; this fragment resumes afterwards and onResume
            // displays the result.
            R.id.postal_country_text_field -> onPostalCodeFragmentListener?.let {
                it.onCountryClicked(deviceID)
            }
            R.id.postal_get_location -> {
                findingLocation = true
                getLocation()
            }
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && v is EditText) {
            v.setSelection(v.text.length)
        }
    }

    //endregion

    fun confirmPostalCode() {
        val view = view
        if (view != null) {
            // Only visible fields are copied; hidden ones keep DeviceAddress defaults, and the
            // country code is left unset when countryCode is null.
            val address = DeviceAddress()

            if (binding.addressOneCodeTextField.visibility != View.GONE)
                address.lineOne = binding.addressOneCodeTextField.text.toString()
            if (binding.addressTwoCodeTextField.visibility != View.GONE)
                address.lineTwo = binding.addressTwoCodeTextField.text.toString()
            if (binding.cityTextField.visibility != View.GONE)
                address.city = binding.cityTextField.text.toString()
            if (binding.stateTextField.visibility != View.GONE)
                address.state = binding.stateTextField.text.toString()
            address.postalCode = binding.postalCodeTextField.text.toString()

            countryCode?.let {
                address.countryCode = it
            }

            // The postal code is the only required field; the other fields may be empty.
            if (address.postalCode.isEmpty()) {
                Toast.makeText(
                    requireActivity().applicationContext,
                    getString(R.string.postal_please_enter),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                onPostalCodeFragmentListener?.let {
                    it.onPostalCodeCollected(deviceID, address)
                }
            }
        }
    }

    //region location
    private fun cleanupLocationObjects(location: Location?) {
        // The listener is removed first so no later fix arrives once the lookup has ended; the
        // dialog is dismissed last.
        unregisterLocationListener()
        findingLocation = false
        if (location != null) {
            updateUIWithLocation(location)
        } else {
            showToast(R.string.cannot_get_location)
        }

        dismissLocationDialog()
    }

    private fun unregisterLocationListener() {
        // Also cancels the timeout, so a fix and the timeout never both finish the same lookup.
        locationHandler?.removeCallbacks(locationRunnable)
        val activity = activity ?: return
        val locationManager =
            activity.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // removeUpdates is attempted only while location permission is held.
        if (hasLocationPermission() && locationManager != null) {
            locationManager.removeUpdates(locationListener)
        }
    }

    private fun dismissLocationDialog() {
        dismissOrbitDialog(locationDialog)
        locationDialog = null
    }

    private fun getLocation() {
        if (!hasLocationPermission()) {
            // Returns after asking; findingLocation stays true, so the next onResume tries again.
            requestLocationPermissions()
        } else {
            // First check that GPS or network location services are enabled
            val locationManager = activity?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            // With no location service the lookup stops silently and findingLocation stays set.
            if (locationManager == null) {
                return
            } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
            ) {
                //they have not enabled GPS, open the settings so they can if they would like to
                if (openedLocationSettings) {
                    // They came back from settings without enabling location, so the lookup ends.
                    openedLocationSettings = false
                    findingLocation = false
                    return
                }
                // Trace: press the button with location off, settings open and the flag is set;
                // returning without enabling it runs onResume, then getLocation, which clears both
                // flags without a toast.
                openedLocationSettings = true
                activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                return
            } else {
                openedLocationSettings = false
                // getProviders(true) lists only enabled providers.
                val providers = locationManager.getProviders(true)
                for (provider in providers) {
                    if (provider == LocationManager.PASSIVE_PROVIDER) {
                        // Request updates from all the remaining enabled
                        // providers, but not for PASSIVE.
                        continue
                    }
                    // The dialog appears only once a non-passive provider is requested. If passive
                    // is the only enabled provider, nothing is requested, but the timeout still
                    // ends the lookup with a failure toast.
                    if (locationDialog == null) {
                        locationDialog = OrbitAlertDialogBuilder(
                            requireContext(),
                        ).apply {
                            makeProgressDialog()
                            setTitle(R.string.location_dialog_title)
                            hideCancelButton()
                            setMessage(R.string.location_dialog_message)
                            show()
                        }
                    }
                    // Updates are delivered on the main looper, so cleanupLocationObjects runs on
                    // the UI thread; with GPS and network both enabled, two requests are pending
                    // and the first reply wins.
                    locationManager.requestSingleUpdate(
                        provider,
                        locationListener,
                        Looper.getMainLooper()
                    )
                }


                if (locationHandler == null) {
                    locationHandler = Handler(Looper.getMainLooper())
                }
                // Repeated button presses post the runnable again, but removeCallbacks clears
                // every pending post of it once the lookup ends.
                locationHandler?.postDelayed(
                    locationRunnable,
                    LOCATION_TIMEOUT_MILLIS.toLong()
                )
            }
        }
    }

    private fun updateUIWithLocation(location: Location) {
        //prompt user to confirm this is their address
        if (!isFragmentActive(activity)) return
        val geocoder = Geocoder(activity, Locale.getDefault())
        // The lookup may block on the network, so it runs off the UI thread.
        thread {
            var addresses: List<Address?>? = null
            try {
                // Only one result is requested; an IOException leaves addresses null, which
                // showLocation reports as a failure.
                addresses = geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The result, null on failure, goes to showLocation, which re-checks fragment state
            // before touching views.
            launchUI { showLocation(addresses) }
        }
    }

    private fun showLocation(addresses: List<Address?>?) {
        // The fragment may have been detached while the geocoder ran.
        if (!isFragmentActive(activity)) return
        val view = view
        if (addresses == null || addresses.isEmpty() || view == null) {
            Toast.makeText(
                requireActivity().applicationContext,
                R.string.cannot_get_location,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // Only the first result is used, matching the one requested above.
        val firstAddress = addresses[0]
        val address: DeviceAddress? =
            if (firstAddress != null) DeviceAddress(firstAddress) else null

        //fill in the fields, then save the address on the device for later
        address?.let { updateUIFromLocation(it) }
        // The OK button has no action; the dialog only warns that the fix may be imprecise.
        OrbitAlertDialogBuilder(
            requireActivity(),
            "Pairing",
            "Info",
            "address_confirmation"
        ).apply {
            setMessage(R.string.GPS_accuracy)
            addButton(R.string.okay, null)
            show()
            // Storing the address on the model device lets onViewCreated pre-fill it the next time
            // this view is built.
            Model.getInstance().getDeviceById(deviceID)?.address = address
        }

    }

    private fun updateUIFromLocation(location: DeviceAddress?) {
        if (location == null) return
        //update ui
        if (binding.addressOneCodeTextField.visibility != View.GONE)
            binding.addressOneCodeTextField.setText(location.lineOne)
        if (binding.addressTwoCodeTextField.visibility != View.GONE)
            binding.addressTwoCodeTextField.setText(location.lineTwo)
        if (binding.cityTextField.visibility != View.GONE)
            binding.cityTextField.setText(location.city)
        if (binding.stateTextField.visibility != View.GONE)
            binding.stateTextField.setText(location.state)
        //Update the postal code if we have it. Some countries don't have Postal Code.
        if (!TextUtils.isEmpty(location.postalCode)) {
            binding.postalCodeTextField.setText(location.postalCode)
        }

        // countryCode is replaced even when the address has none, while the country field changes
        // only when the code matches a known country.
        countryCode = location.countryCode
        Model.getInstance().getCountryForCode(countryCode, activity)?.let {
            binding.postalCountryTextField.setText(it.name)
        }
    }
    //endregion

    interface OnPostalCodeFragmentListener {
        /**
         * Called only from confirmPostalCode, and only with a non-empty postal code.
         */
        fun onPostalCodeCollected(timerID: String?, deviceAddress: DeviceAddress?)
        fun onCountryClicked(timerID: String?)
    }

    companion object {

        @JvmStatic
        fun newInstance(deviceID: String?) = PostalCodeFragment().apply {
            arguments = Bundle().apply {
                putString("DEVICE_ID_KEY", deviceID)
            }
        }

        @JvmStatic
        fun newInstance(deviceID: String?, hideNextButton: Boolean) = PostalCodeFragment().apply {
            arguments = Bundle().apply {
                putString("DEVICE_ID_KEY", deviceID)
                putBoolean(HIDE_NEXT_BUTTON, hideNextButton)
            }
        }

        private const val HIDE_NEXT_BUTTON = "HIDE_NEXT_BUTTON"
        /**
         * Twenty seconds without a fix ends the lookup as a failure.
         */
        private const val LOCATION_TIMEOUT_MILLIS = 20000
    }
}
