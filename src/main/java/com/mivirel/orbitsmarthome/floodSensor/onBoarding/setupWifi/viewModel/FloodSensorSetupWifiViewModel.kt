/*
 * Holds the form state for choosing a Wi-Fi network and password during flood sensor setup, as
 * ObservableFields for data binding. Lists enter through setAccessPointsInAdapter, which fills the
 * adapter and preselects a network matching the previous or current SSID. Row taps return through
 * onWifiNetworkSelected, and each selection or text change reruns areFieldsValid, refreshing
 * isValid and isNetworkSelected. getSelectedWifiDescription builds the result from the selection
 * and password, and resetWifiNetworkList empties the form.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.viewModel

import android.text.Editable

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.BuildConfig
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.setupWifi.adapter.FloodSensorWifiNetworkAdapter
import com.mivirel.orbitsmarthome.model.OrbitWiFiConnectionManager
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPoint
import com.mivirel.orbitsmarthome.onboarding.pairing.socket.TimerJsonSocket.AccessPointDescription

class FloodSensorSetupWifiViewModel() : ViewModel() {

    companion object {
        @Suppress("ConstantConditionIf")
        private val DEBUG_NETWORK_SSID = if (BuildConfig.DEBUG) "" else ""

        @Suppress("ConstantConditionIf")
        private val DEBUG_NETWORK_PASSWORD = if (BuildConfig.DEBUG) "" else ""
    }

    /**
     * Starts with an empty AccessPoint rather than null; hasSelectedNetwork counts one without a
     * non-empty ssid as no selection.
     */
    var selectedWifiNetwork: ObservableField<AccessPoint> = ObservableField(AccessPoint())
    var password: ObservableField<String> = ObservableField()
    var isValid: ObservableField<Boolean> = ObservableField(false)
    var isNetworkSelected: ObservableField<Boolean> = ObservableField(false)
    var networksFound: ObservableField<Boolean> = ObservableField(false)
    var isLoading: ObservableField<Boolean> = ObservableField(true)
    var isUpdatingWiFi: ObservableField<Boolean> = ObservableField(false)

    private val accessPoints = MutableLiveData<List<AccessPoint>>()

    val adapter: FloodSensorWifiNetworkAdapter =
        FloodSensorWifiNetworkAdapter(::onWifiNetworkSelected)

    fun afterTextChanged(s: Editable?) {
        areFieldsValid()
    }

    /**
     * Picks the first entry whose ssid equals the OrbitWiFiConnectionManager singleton's
     * previousSSID or currentlyConnectedSSID. For [Home, Guest] with previous SSID Guest, index 1
     * is selected and its password cleared. With no match, the existing selection stays.
     */
    fun setAccessPointsInAdapter(accessPoints: List<AccessPoint>) {
        setAccessPoints(accessPoints)
        adapter.set(accessPoints)
        val index = accessPoints.indexOfFirst { p ->
            p.ssid == OrbitWiFiConnectionManager.getInstance().previousSSID || p.ssid == OrbitWiFiConnectionManager.getInstance().currentlyConnectedSSID
        }
        if (index != -1) {
            adapter.setSelectedItem(accessPoints[index])
            onWifiNetworkSelected(accessPoints[index])
        }
    }

    /**
     * With no access point set, a blank AccessPointDescription is returned; a null password
     * becomes an empty passphrase.
     */
    fun getSelectedWifiDescription(): AccessPointDescription {
        var description = AccessPointDescription()
        selectedWifiNetwork.get()?.let { accessPoint ->
            description.ssid = accessPoint.ssid
            description.securityMode = accessPoint.securityMode
            var possiblePassword: String? = password.get()
            description.passPhrase = if (possiblePassword != null) possiblePassword else ""
        }
        return description
    }

    /**
     * setIsUpdatingWiFi sets isLoading to true, then setNetworksFound sets it back to false. An
     * empty list has no SSID match, so clearing selects nothing.
     */
    fun resetWifiNetworkList(){
        setIsUpdatingWiFi(false)
        setNetworksFound(false)
        resetPassword()
        selectedWifiNetwork.set(AccessPoint())
        isNetworkSelected.set(false)
        clearAccessPoints()
    }

    /**
     * Needs a non-empty ssid plus either a password or an open network: an open network with an
     * empty password counts as valid.
     */
    fun areFieldsValid(): Boolean {
        val isPasswordValid = isPasswordValid()
        val hasSelectedNetwork = hasSelectedNetwork()
        val isValid = isPasswordValid && hasSelectedNetwork
        // change on viewModel will trigger listener on values changes
        this.isValid.set(isValid)
        return isValid
    }

    private fun hasSelectedNetwork(): Boolean {
        val isNetworkSelected = !selectedWifiNetwork.get()?.ssid.isNullOrEmpty()
        this.isNetworkSelected.set(isNetworkSelected)
        return isNetworkSelected
    }

    /**
     * Reporting a scan result, found or not, also ends loading.
     */
    fun setNetworksFound(isFound: Boolean) {
        networksFound.set(isFound)
        isLoading.set(false)
    }

    fun setIsLoading(isLoading: Boolean) {
        this.isLoading.set(isLoading)
    }

    /**
     * Sets isLoading to true whatever value is passed, even false.
     */
    fun setIsUpdatingWiFi(isUpdatingWiFi: Boolean) {
        this.isUpdatingWiFi.set(isUpdatingWiFi)
        this.isLoading.set(true)
    }

    fun resetPassword() {
        this.password.set("")
    }

    private fun setAccessPoints(accessP: List<AccessPoint>) {
        // postValue delivers later on the main thread, so observers may see the list after the
        // adapter already shows it.
        accessPoints.postValue(accessP)
    }

    private fun clearAccessPoints() {
        setAccessPointsInAdapter(emptyList())
    }

    /**
     * Each selection overwrites the password, so typed text is lost when switching networks.
     */
    private fun onWifiNetworkSelected(accessPoint: AccessPoint) {
        selectedWifiNetwork.set(accessPoint)
        if (isDebugSsid(accessPoint)) {
            password.set(DEBUG_NETWORK_PASSWORD)
        } else {
            password.set("")
        }
        areFieldsValid()
    }

    private fun isDebugSsid(accessPoint: AccessPoint): Boolean =
        BuildConfig.DEBUG && accessPoint.ssid != null
                && DEBUG_NETWORK_SSID != null
                && DEBUG_NETWORK_SSID.isNotEmpty()
                && accessPoint.ssid!!.contains(DEBUG_NETWORK_SSID)

    /**
     * Open networks pass with no password; secured ones need a non-empty one.
     */
    private fun isPasswordValid(): Boolean {
        var selectedAccessPoint = selectedWifiNetwork.get()
        val isSecurityOff = selectedAccessPoint != null && selectedAccessPoint.isOpen
        return isSecurityOff || !(password.get().isNullOrEmpty())
    }
}
