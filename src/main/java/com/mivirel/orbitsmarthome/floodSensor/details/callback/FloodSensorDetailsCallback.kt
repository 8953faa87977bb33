/*
 * Listener for the flood sensor details screen. It takes spinner selection and editor actions,
 * plus sharing and de-authorize clicks. onImageClick has an empty default, so implementers may
 * skip it.
 */
package com.mivirel.orbitsmarthome.floodSensor.details.callback

import android.widget.AdapterView
import android.widget.TextView

import com.mivirel.orbitsmarthome.floodSensor.model.FloodSensor

interface FloodSensorDetailsCallback : AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {

    override fun onNothingSelected(parent: AdapterView<*>?)

    fun onDeviceSharingClick(floodSensor: FloodSensor)

    fun onDeAuthorizeDeviceClick()

    fun onImageClick() {}
}
