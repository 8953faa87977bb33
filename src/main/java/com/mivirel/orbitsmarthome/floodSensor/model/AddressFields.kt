package com.mivirel.orbitsmarthome.floodSensor.model

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import com.mivirel.orbitsmarthome.R

/**
 * Only the fields marked required are checked; optional fields always count as valid, whatever
 * their contents.
 */
class AddressFields(
        isInitiallyValid: Boolean,
        private val addressOneIsRequired: Boolean = false,
        private val addressTwoIsRequired: Boolean = false,
        private val cityIsRequired: Boolean = false,
        private val stateIsRequired: Boolean = false,
        private val postalCodeIsRequired: Boolean = false,
        private val countryIsRequired: Boolean = false) : BaseObservable() {


    var addressOne: ObservableField<String> = ObservableField()
    var addressTwo: ObservableField<String> = ObservableField()
    var city: ObservableField<String> = ObservableField()
    var state: ObservableField<String> = ObservableField()
    var postalCode: ObservableField<String> = ObservableField()
    var country: ObservableField<String> = ObservableField()

    var addressOneError: ObservableField<Int> = ObservableField()
    var addressTwoError: ObservableField<Int> = ObservableField()
    var cityError: ObservableField<Int> = ObservableField()
    var stateError: ObservableField<Int> = ObservableField()
    var postalCodeError: ObservableField<Int> = ObservableField()
    var countryError: ObservableField<Int> = ObservableField()

    var addressValid: ObservableField<Boolean> = ObservableField(isInitiallyValid)


    /**
     * A null flag counts as invalid.
     */
    fun addressValid(): Boolean = addressValid.get() != null && addressValid.get()!!


    /**
     * Validation is called when the value in the textview changes, to avoid irritating the user
     * the validation will only be triggered when the zipcode field is changed.
     * It checks that the required fields are filled in.
     *
     * @param s - the text currently in the textview.
     * @param start - ignored
     * @param before - ignored
     * @param count - ignored
     */

    fun onPostalCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The other fields come from their current observable values through setValidation's
        // defaults.
        setValidation(postalCode = s.toString())
    }


    /**
     * To be called whenever the model changes values, This checks that the required fields
     * associated with the model are not empty.
     *
     * @param addressOne
     * The value of address line 1
     * @param addressTwo
     * The value of address line 2
     * @param city
     * The value of the city.
     * @param state
     * The value of the state
     * @param postalCode
     * The value of the zipcode
     * @param country
     * The value of the country
     */

    fun setValidation(
            addressOne: String? = this@AddressFields.addressOne.get(),
            addressTwo: String? = this@AddressFields.addressTwo.get(),
            city: String? = this@AddressFields.city.get(),
            state: String? = this@AddressFields.state.get(),
            postalCode: String? = this@AddressFields.postalCode.get(),
            country: String? = this@AddressFields.country.get()) {

        // For an optional field, isValid is never called, so its error is left as it was.
        val isAddressOneValid = if(addressOneIsRequired) isValid(addressOne, addressOneError) else true
        val isAddressTwoValid = if(addressTwoIsRequired) isValid(addressTwo, addressTwoError) else true
        val isCityValid = if(cityIsRequired) isValid(city, cityError) else true
        val isStateValid = if(stateIsRequired) isValid(state, stateError) else true
        val isPostalCodeValid = if(postalCodeIsRequired) isValid(postalCode, postalCodeError) else true
        val isCountryValid = if(countryIsRequired) isValid(country, countryError) else true

        val valid = (isAddressOneValid
                && isAddressTwoValid
                && isCityValid
                && isStateValid
                && isPostalCodeValid
                && isCountryValid)
        addressValid.set(valid)

    }

    /**
     * By default only null or "" fails, so a value of "  " passes as filled in.
     */
    private fun isValid(string: String?, error: ObservableField<Int>, condition : (String?) -> Boolean = {it == null || it.isEmpty()}): Boolean {
        val isValid: Boolean

        if (condition(string)) {
            // The error holds a string resource id; setting null clears the message.
            error.set(R.string.required_field)
            isValid = false
        } else {
            error.set(null)
            isValid = true
        }

        return isValid
    }


    private fun resetValidity() {
        // After a reset the address is invalid even if it was built with isInitiallyValid true.
        addressValid.set(false)
        addressOneError.set(null)
        addressTwoError.set(null)
        cityError.set(null)
        stateError.set(null)
        postalCodeError.set(null)
        countryError.set(null)
    }

    private fun resetValues() {
        // Values become "" rather than null; either way, a later validation still flags required
        // fields as empty.
        addressOne.set("")
        addressTwo.set("")
        city.set("")
        state.set("")
        postalCode.set("")
        country.set("")
    }

    fun reset() {
        resetValidity()
        resetValues()
    }
}
