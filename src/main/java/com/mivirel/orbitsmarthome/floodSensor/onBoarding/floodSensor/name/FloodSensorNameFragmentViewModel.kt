/*
 * Holds the naming screen's validation state and displayed image as observable fields for data
 * binding. Every name check goes through setValidity, which sets the error resource and the
 * validity flag together. Validity starts false, so next stays blocked until a check runs.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.name

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.R

class FloodSensorNameFragmentViewModel: ViewModel() {
    var floodSensorNameError : ObservableField<Int> = ObservableField()
    var floodSensorNameValid : ObservableField<Boolean> = ObservableField(false)
    var image : ObservableField<String?> = ObservableField()
    fun floodSensorNameValid(): Boolean {
        return floodSensorNameValid.get()==true
    }

    /**
     * Its parameters match a text-changed listener, but only the text is used.
     */
    fun onFloodSensorNameChanged(s: CharSequence, start: Int, before: Int, count: Int){
        setValidity(s)
    }

    fun setValidity(s: CharSequence){
        // An empty name is the only invalid case, so even a single space counts as valid.
        if (s.isEmpty()){
            floodSensorNameError.set(R.string.required_field)
            floodSensorNameValid.set(false)
        } else{
            floodSensorNameError.set(null)
            floodSensorNameValid.set(true)
        }
    }
}
