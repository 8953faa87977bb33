/*
 * Two-text row made of a label and a value; XML attributes set its text, color and optional bold
 * styling. Afterwards the properties read and write the inflated TextViews directly, so the view
 * keeps no state of its own.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewUpdateableValueRowBinding

class UpdateableValueRowView : RelativeLayout {

  /**
   * Inflated in an initializer, which runs before the constructor bodies, so parseAttributes can
   * already read the children's current colors.
   */
  private val binding: ViewUpdateableValueRowBinding = ViewUpdateableValueRowBinding.inflate(LayoutInflater.from(context),this)

  constructor(context: Context) : super(context) {
    init(null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context.theme.obtainStyledAttributes(attrs, R.styleable.UpdateableValueRowView, 0, 0))
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    init(context.theme.obtainStyledAttributes(attrs, R.styleable.UpdateableValueRowView, defStyle, 0))
  }
  constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes) {
    init(context.theme.obtainStyledAttributes(attrs, R.styleable.UpdateableValueRowView, defStyleAttr, defStyleRes))
  }

  private fun init(a: TypedArray?) {
    // The single-argument constructor passes null, which leaves the layout's own text and colors
    // unchanged.
    this.parseAttributes(a)
  }

  private fun parseAttributes(a: TypedArray?) {
    if (a != null) {
      try {
        // Read first because it applies to both texts; nothing is bolded when the attribute is
        // absent.
        val emphasized = a.getBoolean(0, false)
        // Indices are positions in R.styleable.UpdateableValueRowView and must follow that array's
        // order. Both colors fall back to the layout's text color, readable on the app's light screens.
        rowLabel = a.getString(1)
        rowLabelColor = (a.getColor(2, binding.rowLabel.currentTextColor))
        // Passing the current typeface keeps its family and only adds the bold style.
        if (emphasized) binding.rowLabel.setTypeface(binding.rowLabel.typeface, Typeface.BOLD)
        rowValue = a.getString(3)
        rowValueColor = (a.getColor(4, binding.rowValue.currentTextColor))
        if (emphasized) binding.rowValue.setTypeface(binding.rowValue.typeface, Typeface.BOLD)
      } finally {
        a.recycle()
      }
    }
  }

  var rowLabel: CharSequence?
    get() {
      return binding.rowLabel.text
    }
    set(label) {
      binding.rowLabel.text = label
    }

  // Write-only: the getter always reports 0.
  var rowLabelId: Int
    get() {
      return 0
    }
    set(labelId) {
      binding.rowLabel.setText(labelId)
    }

  var rowLabelColor: Int
    get() {
      // Reports the color currently shown for the view's state, which may differ from the value
      // last set if that was a state list.
      return binding.rowLabel.currentTextColor
    }
    set(color) {
      binding.rowLabel.setTextColor(color)
    }

  var rowValue: CharSequence?
    get() {
      return binding.rowValue.text
    }
    set(value) {
      binding.rowValue.text = value
    }

  // Write-only: the getter always reports 0.
  var rowValueId: Int
    get() {
      return 0
    }
    set(valueId) {
      binding.rowValue.setText(valueId)
    }

  var rowValueColor: Int
    get() {
      return binding.rowValue.currentTextColor
    }
    set(color) {
      binding.rowValue.setTextColor(color)
    }
}
