/*
 * Combines the spinner item-selection and text editor-action callbacks into one listener type.
 */
package com.mivirel.orbitsmarthome.floodSensor.callback

import android.widget.AdapterView
import android.widget.TextView

interface SpinnerCallback : AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
    override fun onNothingSelected(parent: AdapterView<*>?)
}
