/*
 * One callback for row controls; the clicked view identifies which.
 */
package com.mivirel.orbitsmarthome.timer.smart

import android.view.View

interface SmartWaterItemClickListener {
    fun onItemClick(view: View)
}
