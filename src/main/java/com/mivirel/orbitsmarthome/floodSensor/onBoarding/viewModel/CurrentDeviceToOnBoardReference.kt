package com.mivirel.orbitsmarthome.floodSensor.onBoarding.viewModel

import com.mivirel.orbitsmarthome.floodSensor.model.IDevice
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound property reference to the view model's currentDeviceToOnBoard
internal class CurrentDeviceToOnBoardReference(receiver: FloodSensorOnBoardingActivityViewModel) : MutablePropertyReference0Impl(receiver, FloodSensorOnBoardingActivityViewModel::class.java, "currentDeviceToOnBoard", "getCurrentDeviceToOnBoard()Lcom/mivirel/orbitsmarthome/floodSensor/model/IDevice;", 0) {

    /**
     * Reads the receiver's current value on each call.
     */
    override fun get(): Any? {
        return (this.receiver as FloodSensorOnBoardingActivityViewModel).currentDeviceToOnBoard
    }

    /**
     * Casts to IDevice, so null or a value of any other type throws.
     */
    override fun set(value: Any?) {
        (this.receiver as FloodSensorOnBoardingActivityViewModel).currentDeviceToOnBoard = value as IDevice
    }
}
