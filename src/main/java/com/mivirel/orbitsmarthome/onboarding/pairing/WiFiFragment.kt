/*
 * Lists nearby WiFi networks from the shared OrbitWiFiConnectionManager and connects to the one
 * the user picks. onResume registers this fragment as the manager's scan and connection listener
 * and shows its cached results; onDetach removes both registrations. A refresh click starts a
 * scan, and onScanFinished fills the spinner. Choosing an entry turns the button into a connect
 * action that sends the SSID to the manager. onConnected then either tells the host activity or
 * shows a toast and scans again. On Android Q and later the list is never filled, and only the
 * refresh controls are shown.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWifiBinding
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager.NetworkConnectedListener
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager.ScanFinishedListener
import com.mivirel.orbitsmarthome.shared.OrbitLocationPermissionFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Use the [WiFiFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WiFiFragment : OrbitLocationPermissionFragment(R.layout.fragment_wifi), OnClickListener, OnItemSelectedListener, ScanFinishedListener, NetworkConnectedListener{
  private val binding by viewBinding(FragmentWifiBinding::bind)

  private var mOnTimerWiFiNetworkConnectedListener: OnTimerWiFiNetworkConnectedListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement the interface, or attaching fails with a ClassCastException
    // that names the context.
    mOnTimerWiFiNetworkConnectedListener = try {
      context as OnTimerWiFiNetworkConnectedListener
    } catch (e: ClassCastException) {
      throw ClassCastException("$context must implement OnTimerWiFiNetworkConnectedListener.")
    }
  }

  override fun onDetach() {
    // Unregisters from the singleton first, so later scan or connect results are not delivered to
    // a detached fragment.
    OrbitWiFiConnectionManager.getInstance().scanFinishedListener = null
    OrbitWiFiConnectionManager.getInstance().networkConnectedListener = null
    mOnTimerWiFiNetworkConnectedListener = null
    super.onDetach()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.networkSpinnerRefresh.setOnClickListener(this)
    binding.refreshText.setOnClickListener(this)

    binding.networkSpinner.onItemSelectedListener = this
  }

  override fun onResume() {
    super.onResume()

    requestLocationPermissionsIfUnavailable(false)
    // Registration is repeated on every resume because onDetach clears it; the cached results are
    // drawn at once, without waiting for a new scan.
    OrbitWiFiConnectionManager.getInstance().scanFinishedListener = this
    OrbitWiFiConnectionManager.getInstance().networkConnectedListener = this
    showWiFiNetworks(OrbitWiFiConnectionManager.getInstance().scanResults)
  }

  override fun onClick(v: View) {
    // Clicks are ignored while the fragment is not active.
    if (!isFragmentActive) {
      return
    }
    when (v.id) {
      R.id.network_spinner_refresh, R.id.refresh_text -> {
        // Hides the list and the refresh controls and shows a disabled scanning label until
        // onScanFinished redraws the screen.
        binding.networkSpinnerCardHolder.visibility = View.GONE
        binding.networkSpinnerRefresh.visibility = View.GONE
        binding.refreshText.visibility = View.GONE
        changeButton(R.string.scanning_for_networks, false, View.VISIBLE)
        OrbitWiFiConnectionManager.getInstance().scan()
      }
    }
  }

  /**
   * Called after an attempt to connect to a WiFi network.
   */
  override fun onConnected(success: Boolean) {
    // The block is posted to the UI thread because it touches views and shows a toast.
    runOnUiThread {
      if (success) {
        mOnTimerWiFiNetworkConnectedListener?.onTimerWiFiNetworkConnected()
      } else {
        showToast(R.string.unable_to_connect)
        // After a failed attempt a new scan starts, and its results rebuild the list through
        // onScanFinished.
        OrbitWiFiConnectionManager.getInstance().scan()
      }
    }
  }

  override fun onScanFinished(results: List<ScanResult>) {
    showWiFiNetworks(results)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only the first grant result is checked; for example, grantResults of [GRANTED, DENIED] still
    // starts a scan.
    if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        OrbitWiFiConnectionManager.getInstance().scan()
      }
    }
  }

  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // Becomes null when the adapter is not a NetworkSpinnerAdapter, and the connect click then
    // does nothing.
    val networkScan = (binding.networkSpinner.adapter as? NetworkSpinnerAdapter)?.getItem(position)
    Utilities.logD("item selected, show: connect")
    changeButton(R.string.connect_to_timer_network, true, View.VISIBLE)
    // Each selection replaces the button's listener, so a click connects to the most recently
    // selected network. The spinner is disabled while the connection is attempted.
    binding.connectButton.setOnClickListener(object : OnClickListener {
      override fun onClick(clickedView: View) {
        networkScan?.let { networkScan ->
          binding.networkSpinner.isEnabled = false
          changeButton(R.string.connecting_to_timer_network, false, View.VISIBLE)
          OrbitWiFiConnectionManager.getInstance().connect(networkScan.SSID)
        }
      }
    })
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {}

  override fun onLocationDialogDismissed(denied: Boolean) {
    // Permissions are requested again whatever the value of denied.
    requestLocationPermissions()
  }

  private fun showWiFiNetworks(results: List<ScanResult>) {
    val activity = activity
    // Nothing is drawn when the fragment has no activity or is not active.
    if (activity != null && isFragmentActive(activity)) {
      // On Q or later the results are not shown; the user gets the refresh icon and a disabled
      // "refresh when ready" label.
      if (Utilities.isQOrLater()) {
        binding.networkSpinnerRefresh.visibility = View.VISIBLE
        binding.networkSpinnerCardHolder.visibility = View.GONE
        changeButton(R.string.refresh_when_ready, false, View.VISIBLE)
      }
      else {
        binding.networkSpinnerRefresh.visibility = View.VISIBLE
        binding.refreshText.visibility = View.VISIBLE
        // An empty result shows a disabled "no networks found" label and hides the list, returning
        // before the adapter is replaced.
        if (results.isEmpty()) {
          changeButton(R.string.no_networks_found, false, View.VISIBLE)
          binding.networkSpinnerCardHolder.visibility = View.GONE
          return
        }
        // A negative position means no entry is selected yet, so the connect button is hidden
        // until onItemSelected shows it.
        if (binding.networkSpinner.selectedItemPosition < 0) {
          changeButton(null, false, View.GONE)
        }
        binding.networkSpinner.adapter = NetworkSpinnerAdapter(activity, results)
        binding.networkSpinnerCardHolder.visibility = View.VISIBLE
      }
    }
  }

  /**
   * An enabled button gets a bordered background and a disabled one loses it. A null text keeps
   * the current label: changeButton(null, false, View.GONE) hides the button without changing its
   * text.
   */
  private fun changeButton(text: Int?, enabled: Boolean, visibility: Int) {
    if (enabled) {
      binding.connectButtonContainer.setBackgroundResource(R.drawable.text_color_border)
    } else {
      binding.connectButtonContainer.background = null
    }
    binding.connectButton.visibility = visibility
    binding.connectButton.isEnabled = enabled
    text?.run {
      binding.connectButton.text = getString(this)
    }
  }

  /**
   * Callback interface for communication between [WiFiFragment] and its parent activity.
   */
  interface OnTimerWiFiNetworkConnectedListener {
    fun onTimerWiFiNetworkConnected()
  }

  companion object {
    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WiFiFragment.
     */
    @JvmStatic
    fun newInstance(): WiFiFragment {
      // An empty arguments Bundle is attached, so arguments is not null even though no values are
      // passed.
      return WiFiFragment().apply {
        arguments = Bundle()
      }
    }
  }
}
