/*
 * Lays out a row inflated from ViewSelectableRowBinding and exposes its message, sub-message,
 * sub-message visibility and icon size as properties that read and write the bound child views.
 * When the row is built from XML, the SelectableRow styleable attributes are applied once through
 * these same setters. The context-only constructor skips that step and keeps the layout's own
 * values.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewSelectableRowBinding

/**
 * a customizable selectable row view
 */
class SelectableRow : RelativeLayout {

    /**
     * Initialized before any constructor body runs, so init can already use the bound views;
     * passing this as the parent attaches the inflated children to the row.
     */
    private var binding = ViewSelectableRowBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context) : super(context) { init(null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context.theme.obtainStyledAttributes(attrs, R.styleable.SelectableRow, 0, 0)) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { init(context.theme.obtainStyledAttributes(attrs, R.styleable.SelectableRow, defStyle, 0)) }
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyle, defStyleRes) { init(context.theme.obtainStyledAttributes(attrs, R.styleable.SelectableRow, defStyle, defStyleRes)) }

    var message: String
        get() = binding.text.text.toString()
        set(message) {
            binding.text.text = message
        }

    var subMessage: String
        get() = binding.subText.text.toString()
        set(subMessage) {
            binding.subText.text = subMessage
        }

    /**
     * True only for VISIBLE, the one visibility constant below INVISIBLE; the setter hides with
     * GONE, so the hidden text also gives up its space.
     */
    var subMessageVisibility: Boolean
        get() = binding.subText.visibility < View.INVISIBLE
        set(visible) {
            binding.subText.visibility = if (visible) View.VISIBLE else View.GONE
        }

    /**
     * Keeps the icon square: the setter writes both width and height, while the getter reads only
     * height.
     */
    var iconSize: Int
        get() = binding.check.layoutParams.height
        set(iconSize) {
            binding.check.layoutParams.height = iconSize
            binding.check.layoutParams.width = iconSize
            binding.check.requestLayout()
        }

    private fun init(a: TypedArray?) {
        // parse the XML attributes if they exist
        parseAttributes(a)
    }


    private fun parseAttributes(a: TypedArray?) {
        // we are unable to find any attributes
        if (a == null) {
            return
        }

        try {
            // A missing string falls back to empty, so the property is never null.
            message = a.getString(1) ?: ""
            subMessage = a.getString(2) ?: ""
            // Without this attribute the sub-message ends up hidden.
            subMessageVisibility = a.getBoolean(3, false)
            // A missing size falls back to the icon's current layout height, leaving it unchanged.
            iconSize = a.getDimension(0, binding.check.layoutParams.height.toFloat()).toInt()
        } finally {
            binding.check.requestLayout()
            a.recycle()
        }
    }
}
