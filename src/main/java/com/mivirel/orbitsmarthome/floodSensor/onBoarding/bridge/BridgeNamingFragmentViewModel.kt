/*
 * Tracks whether the typed bridge name is non-empty. onBridgeNameChanged has a text-changed
 * listener's signature and forwards to setValidity, which always sets the error string id and the
 * valid flag together.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.bridge

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.mivirel.orbitsmarthome.R

class BridgeNamingFragmentViewModel : ViewModel() {
    var bridgeNameError = ObservableField<Int?>()
    var bridgeNameValid = ObservableField(false)
    var image = ObservableField<String>()

    @Suppress("UNUSED_PARAMETER")
    fun onBridgeNameChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setValidity(s)
    }

    fun bridgeNameValid(): Boolean {
        val bridgeName = bridgeNameValid.get()
        // get() is nullable, and a null flag counts as invalid.
        return bridgeName != null && bridgeName
    }

    fun setValidity(s: CharSequence) {
        // Only emptiness is checked, so a name made only of spaces is valid and clears the error.
        if (s.isEmpty()) {
            bridgeNameError.set(R.string.required_field)
            bridgeNameValid.set(false)
        } else {
            bridgeNameError.set(null)
            bridgeNameValid.set(true)
        }
    }

}
