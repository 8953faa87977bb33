/*
 * Holds the list of flood sensors as observable live data that screens can watch and update.
 */
package com.mivirel.orbitsmarthome.floodSensor.home.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor

class HomeViewModel(): ViewModel() {
    val floodSensors = MutableLiveData<List<FloodSensor>>()
}
