/*
 * Holds the bridge address being edited in observable fields and fills them from a DeviceAddress
 * or a country code. setAddress copies the text lines and then routes the country through
 * setCountryCode. setCountryCode stores the raw code, and only when Model resolves that code to a
 * country does it show the country's name and rerun validation.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.floodSensor.model.AddressFields
import com.mivirel.orbitsmarthome.model.DeviceAddress
import com.mivirel.orbitsmarthome.model.Model

class BridgeLocationFragmentViewModel : ViewModel() {
    val addressFields = AddressFields(false, stateIsRequired = true, countryIsRequired = true)
    var countryCode = String()
    var isLoadingLocation = ObservableField(false)

    fun setAddress(deviceAddress: DeviceAddress, context: Context) {
        addressFields.addressOne.set(deviceAddress.lineOne)
        addressFields.addressTwo.set(deviceAddress.lineTwo)
        addressFields.city.set(deviceAddress.city)
        addressFields.postalCode.set(deviceAddress.postalCode)
        addressFields.state.set(deviceAddress.state)

        setCountryCode(deviceAddress.countryCode, context)
    }

    fun setCountryCode(countryCode: String, context: Context) {
        // The code is stored even when the lookup returns null, so countryCode can hold a code
        // whose name never reached addressFields.country.
        this.countryCode = countryCode
        val country = Model.getInstance().getCountryForCode(countryCode, context)
        if (country != null) {
            addressFields.country.set(country.name)
            addressFields.setValidation()
        }
    }
}
