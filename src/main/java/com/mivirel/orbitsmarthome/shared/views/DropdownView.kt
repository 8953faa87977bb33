/*
 * Implements a collapsible section: the first child stays visible while every later child of this
 * layout is shown or hidden according to a private toggled flag. Taps on the header reach onClick,
 * which, when enabled, logs the label, notifies the registered listener and flips the flag.
 * updateToggle then rotates the arrow icon and updates child visibility. onFinishInflate repeats
 * the visibility pass because children declared in XML are added only after the constructor has
 * run.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewDropdownBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Analytics

class DropdownView : LinearLayout, View.OnClickListener {

    private val binding = ViewDropdownBinding.inflate(LayoutInflater.from(context), this)
    /**
     * setOnClickListener is overridden to store the listener here rather than attach it to this
     * view, so it is called only from the header's click.
     */
    private var onClickListener: OnClickListener? = null
    private var toggled: Boolean = false

    var rowLabel: CharSequence?
        get() = binding.dropdownRowLabel.text
        set(value) {
            binding.dropdownRowLabel.text = value
        }
    fun setRowLabelId(value: Int) {
        binding.dropdownRowLabel.setText(value)
    }

    // The resource id is not kept, so this always reports 0
    fun getRowLabelId(): Int {
        return 0
    }

    var rowLabelColor: Int
        get() = binding.dropdownRowLabel.currentTextColor
        set(value) {
            binding.dropdownRowLabel.setTextColor(value)
        }

    var toggleIcon: Int = 0
        set(value) {
            field = value
            binding.toggledIcon.setImageResource(value)
        }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DropdownView, 0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DropdownView, defStyleAttr, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.DropdownView, defStyleAttr, defStyleRes))
    }

    private fun init(attributes: TypedArray?) {
        parseAttributes(attributes)
        binding.layout.setOnClickListener(this)
    }

    private fun parseAttributes(attributes: TypedArray?) {
        attributes ?: return
        try {
            // An unset label gives null, clearing the text; an unset colour falls back to the app
            // text colour from OrbitCache.
            rowLabel = attributes.getText(R.styleable.DropdownView_dv_rowlabel)
            rowLabelColor = attributes.getColor(R.styleable.DropdownView_dv_rowlabelcolor, OrbitCache.Colors.getColor(context, R.color.text_color))
            // Defaults to the down arrow, which setToggledIcon rotates to point up when open.
            toggleIcon = attributes.getResourceId(R.styleable.DropdownView_dv_toggledicon, R.drawable.down_arrow)
            toggled = attributes.getBoolean(R.styleable.DropdownView_dv_toggled, toggled)
            // Applied once here so the icon and visibility match the initial flag; for the open
            // state this also plays the opening rotation.
            updateToggle()
        } finally {
            attributes.recycle()
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    override fun onClick(view: View?) {
        // A disabled view ignores taps entirely: no logging, no listener call and no toggle. The
        // listener is notified before the flag flips.
        if (isEnabled) {
            Analytics.logButtonPress(binding.dropdownRowLabel.text.toString())
            onClickListener?.onClick(this)
            toggle()
        }
    }

    fun toggle() {
        toggled = !toggled
        updateToggle()
    }

    private fun updateToggle() {
        setToggledIcon()
        setSubViewsVisibility()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setSubViewsVisibility()
    }

    private fun setSubViewsVisibility() {
        val visibility = if (toggled) VISIBLE else GONE
        // Starts at index 1 so the first child, the inflated header, is never hidden; with only
        // the header present the loop does nothing.
        for(i in 1 until this.childCount) {
            val view: View = getChildAt(i)
            view.visibility = visibility
        }
    }

    private fun setToggledIcon() {
        val from: Float
        val to: Float
        if (toggled) {
            from = 0f
            to = -180f
        } else {
            from = -180f
            to = 0f
        }

        // Rotates around the icon's centre: opening turns it from 0 to -180 degrees, closing turns
        // it from -180 back to 0.
        val rotation = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 300
        rotation.interpolator = LinearInterpolator()
        // Keeping the end frame only when open holds the icon at -180; after closing, the view
        // returns to 0, which matches the animation's end anyway.
        rotation.fillAfter = toggled

        binding.toggledIcon.startAnimation(rotation)
    }
}
