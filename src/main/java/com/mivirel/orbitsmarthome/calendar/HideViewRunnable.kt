/*
 * Hides the view and resets alpha to 1, so the view is not left transparent when shown again.
 */
package com.mivirel.orbitsmarthome.calendar

import android.view.View

internal class HideViewRunnable(private val animationView: View) : Runnable {
    override fun run() {
        animationView.visibility = View.GONE
        animationView.alpha = 1.0f
    }
}
