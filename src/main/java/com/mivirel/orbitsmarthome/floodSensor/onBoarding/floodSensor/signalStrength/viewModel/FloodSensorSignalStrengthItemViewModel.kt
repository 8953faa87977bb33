/*
 * Wraps one flood sensor's OrbitBarcode in an observable object for data binding.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.floodSensor.signalStrength.viewModel

import androidx.databinding.BaseObservable
import com.mivirel.orbitsmarthome.model.OrbitBarcode

class FloodSensorSignalStrengthItemViewModel(val floodSensor: OrbitBarcode) : BaseObservable()
