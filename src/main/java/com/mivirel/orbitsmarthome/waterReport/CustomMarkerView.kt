package com.mivirel.orbitsmarthome.waterReport

import android.content.Context
import com.github.mikephil.charting.components.MarkerView

/**
 * The marker shown over a tapped bar of the water report's comparison chart; its layout
 * (custom_marker_view) is inflated by MarkerView.
 */
class CustomMarkerView(context: Context?, layoutResource: Int) : MarkerView(context, layoutResource)
