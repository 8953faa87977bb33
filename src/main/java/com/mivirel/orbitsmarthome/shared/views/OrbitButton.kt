/*
 * A FrameLayout that inflates orbit_button and shows its label in the child TextView with id text,
 * taking the label and text colour from the OrbitButton styled attributes. It makes itself the
 * click listener of both the frame and the label. Every press is logged to Analytics with the
 * label text, and it is passed on to the caller's listener only while the button is enabled.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.Analytics

class OrbitButton : FrameLayout, View.OnClickListener {
    /**
     * Caller's listener, kept here because setOnClickListener is overridden to store it rather
     * than register it.
     */
    private var onClickListener: OnClickListener? = null
    var textColor: Int
        get() = findViewById<TextView>(R.id.text).currentTextColor
        set(color) { findViewById<TextView>(R.id.text).setTextColor(color)}

    /**
     * Each constructor ends in init; this code-only one passes null, so no attributes are read.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.OrbitButton, 0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.OrbitButton, defStyleAttr, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.OrbitButton, defStyleAttr, defStyleRes))
    }

    /**
     * Inflation has to come first, because parseAttributes and the listener setup look up the
     * inflated TextView.
     */
    private fun init(a: TypedArray?) {
        inflate(context, R.layout.orbit_button, this)
        parseAttributes(a)
        findViewById<TextView>(R.id.text).setOnClickListener(this)
        // The super call is needed because this class's own setOnClickListener only stores the
        // listener and would leave the frame unregistered.
        super.setOnClickListener(this)
    }


    private fun parseAttributes(a: TypedArray?) {
        a?.let {
            try { // Read the text and colour attributes of the button
                // Indexes 0 and 1 follow R.styleable.OrbitButton; a missing text gives null and a
                // missing colour falls back to white.
                findViewById<TextView>(R.id.text).text = a.getString(0)
                textColor = a.getColor(1, Color.WHITE)
            } finally {
                a.recycle()
            }
        }
    }

    var message: CharSequence?
        get() = findViewById<TextView>(R.id.text).text
        set(message) { findViewById<TextView>(R.id.text).text = message }

    /**
     * The getter always returns 0; only the setter has an effect.
     */
    var messageId: Int
        get() = 0
        set(resId) { findViewById<TextView>(R.id.text).setText(resId) }

    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }

    /**
     * The press is logged before the enabled check, so presses on a disabled button are logged
     * too; v is ignored and the listener receives the whole button.
     */
    override fun onClick(v: View?) {
        Analytics.logButtonPress(findViewById<TextView>(R.id.text).text.toString())
        if (isEnabled) {
            onClickListener?.onClick(this)
        }
    }
}
