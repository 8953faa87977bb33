package com.mivirel.orbitsmarthome.floodSensor.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds [width] pixels of space below the room row at [decorationAtIndex] only.
 */
class FloodSensorLocationDecoration(private val width: Int, private val decorationAtIndex: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == decorationAtIndex) {
            outRect.bottom = width
        }
    }
}
