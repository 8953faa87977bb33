package com.mivirel.orbitsmarthome.shared

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * A touch listener that repeats the view's click while it is held down: the first repeat after
 * [initialDelay] ms, then one every [repeatInterval] ms. A short tap is left to the view's own
 * click handling; after repeats, the release adds no further click.
 */
class LongPressClicker @JvmOverloads constructor(
    private val initialDelay: Long = 400L,
    private val repeatInterval: Long = 100L
) : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var touchedView: View? = null
    private var repeated = false

    private val repeater = object : Runnable {
        override fun run() {
            val view = touchedView ?: return
            if (!view.isEnabled) return
            repeated = true
            view.performClick()
            handler.postDelayed(this, repeatInterval)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeater)
                touchedView = view
                repeated = false
                handler.postDelayed(repeater, initialDelay)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(repeater)
                touchedView = null
                if (repeated) {
                    // The clicks were already given while held, so the view sees the release as a
                    // cancel and adds no click of its own.
                    repeated = false
                    event.action = MotionEvent.ACTION_CANCEL
                }
            }
        }
        return false
    }
}
