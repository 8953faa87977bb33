/*
 * A LinearLayout that inflates layout_two_button, which holds a cancel TextView and an action
 * TextView. It sets their labels from the TwoButtonView styled attributes and exposes each label
 * as a String property. Clicks go straight to the two TextViews through the two setter methods, so
 * the layout itself keeps no listener state.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.mivirel.orbitsmarthome.R

class TwoButtonView : LinearLayout {

    var cancelTextLabel: String
        get() = findViewById<TextView>(R.id.cancel_button).text.toString()
        set(label) { findViewById<TextView>(R.id.cancel_button).text = label }

    var actionTextLabel: String
        get() = findViewById<TextView>(R.id.action_button).text.toString()
        set(label) { findViewById<TextView>(R.id.action_button).text = label }

    /**
     * Each constructor ends in init; this code-only one passes null, so the labels keep the
     * layout's text.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.TwoButtonView, 0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.TwoButtonView, defStyleAttr, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.TwoButtonView, defStyleAttr, defStyleRes))
    }

    /**
     * Inflation must precede parseAttributes, which looks up the inflated TextViews.
     */
    private fun init(a: TypedArray?) {
        inflate(context, R.layout.layout_two_button, this)
        parseAttributes(a)
    }


    private fun parseAttributes(a: TypedArray?) {

        a?.let {
            try { // Read the labels of both buttons

                // In R.styleable.TwoButtonView, index 1 is the cancel label and index 0 the action
                // label; a missing attribute sets null text.
                findViewById<TextView>(R.id.cancel_button).text = a.getString(1)
                findViewById<TextView>(R.id.action_button).text = a.getString(0)
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * Replaces any listener set earlier on the cancel TextView; the view handed to the listener is
     * that TextView, not this layout.
     */
    fun setCancelOnclickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.cancel_button).setOnClickListener(onClickListener)
    }

    /**
     * Same as the cancel setter, but for the action TextView.
     */
    fun setActionOnclickListener(onClickListener: OnClickListener) {
        findViewById<TextView>(R.id.action_button).setOnClickListener(onClickListener)
    }

}
