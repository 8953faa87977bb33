/*
 * Numeric input control that pairs an editable number with a units label, optional up/down step
 * arrows and a range warning. Styled attributes set the units, bounds, default, step, maximum
 * length and input type once during construction, and init then wires the text field, units label
 * and arrows to this view's own listeners. Every path that changes the number goes through
 * validateAndIncrementText: the editor action, losing focus, arrow clicks, the value property, the
 * bound setters and reset. That method parses the text, adds the step, rounds by input type,
 * writes the text back and hands it to Utilities.validateText with the current bounds.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.content.Context
import android.content.res.TypedArray
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewUnitSelectionBinding
import com.mivirel.orbitsmarthome.shared.LongPressClicker
import com.mivirel.orbitsmarthome.shared.Utilities

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class UnitSelectionView : LinearLayout, TextView.OnEditorActionListener,
  View.OnFocusChangeListener, View.OnClickListener {
  private var mValueUnits: String? = null
  private var mMin = 1F
  private var mMax = 100F
  private var mDefault = 10F
  private var mMaxValueLength = 3
  private var mInputType = InputType.TYPE_CLASS_NUMBER
  private var mIncAmount: Float = 1F
  private var mShowUpDownArrows: Boolean = false

  /**
   * Scale for decimal rounding, equal to 10 raised to mMaxValueLength + 1; a length of 3 gives 10
   * × 10³ = 10000.
   */
  private val roundOffNumber: Double
    get() {
      var num = 10.0
      for (i in 1..mMaxValueLength) {
        num *= 10
      }
      return num
    }

  /**
   * Property initializers run before any secondary constructor body, so the children are inflated
   * and attached to this layout before init touches them.
   */
  private val binding: ViewUnitSelectionBinding =
    ViewUnitSelectionBinding.inflate(LayoutInflater.from(context), this)

  constructor(context: Context) : super(context) {
    init(null)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init(context.theme.obtainStyledAttributes(attrs, R.styleable.UnitSelectionView, 0, 0))
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    init(context.theme.obtainStyledAttributes(attrs, R.styleable.UnitSelectionView, defStyle, 0))
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    init(
      context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.UnitSelectionView,
        defStyleAttr,
        defStyleRes
      )
    )
  }

  private fun init(a: TypedArray?) {

    this.parseAttributes(a)

    binding.upDownLayout.visibility = if (mShowUpDownArrows) View.VISIBLE else View.GONE
    binding.unitValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mMaxValueLength))
    binding.unitValue.inputType = mInputType
    // A maximum length of 3 gives a minimum width of 1 em.
    binding.unitValue.minEms = mMaxValueLength - 2
    binding.units.setText(mValueUnits)
    binding.unitValue.setOnEditorActionListener(this)
    binding.unitValue.onFocusChangeListener = this
    binding.units.setOnClickListener(this)

    if (mShowUpDownArrows) {
      binding.up.setOnClickListener(this)
      binding.down.setOnClickListener(this)
      binding.up.setOnTouchListener(LongPressClicker())
      binding.down.setOnTouchListener(LongPressClicker())
    }
    // Fills the warning now; it stays invisible until validation finds empty text and fades it in.
    setWarningText()
  }

  protected fun parseAttributes(a: TypedArray?) {
    if (a != null) {
      try {
        // Each index is a position in R.styleable.UnitSelectionView, and each fallback is the
        // field's current value, so attributes left out of XML keep the defaults declared above.
        mValueUnits = a.getString(7)
        mMaxValueLength =
          a.getInt(5, mMaxValueLength)
        mMin = a.getFloat(6, mMin)
        mMax = a.getFloat(4, mMax)
        mDefault = a.getFloat(2, mDefault)
        mInputType = a.getInt(3, mInputType)
        mShowUpDownArrows =
          a.getBoolean(1, mShowUpDownArrows)
        mIncAmount = a.getFloat(0, mIncAmount)
      } finally {
        // Recycled in finally so the TypedArray is returned even if a read throws.
        a.recycle()
      }
    }
  }

  override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
      validateAndIncrementText(0F)
    }
    // Returning false leaves the event unconsumed, so the keyboard's normal action still runs
    // after validation.
    return false
  }

  override fun onFocusChange(v: View, hasFocus: Boolean) {

    val imm =
      context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (hasFocus) {
      imm!!.showSoftInput(v, 0)
    } else {
      imm!!.hideSoftInputFromWindow(v.windowToken, 0)
      binding.unitValue.isSelected = false
      // Leaving the field is the point where typed text gets normalized and range-checked.
      validateAndIncrementText(0F)
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.units -> binding.unitValue.requestFocus()
      R.id.up -> {
        validateAndIncrementText(mIncAmount)
        // Clearing focus after the step hides the keyboard through onFocusChange, which validates
        // once more with no increment.
        binding.unitValue.clearFocus()
      }
      R.id.down -> {
        validateAndIncrementText(-mIncAmount)
        binding.unitValue.clearFocus()
      }
    }
  }

  private fun setWarningText() {
    when (mInputType) {
      // The when matches exact flag combinations, so any other input type leaves the warning text
      // untouched.
      InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL -> {
        val roundOffNumber = roundOffNumber
        binding.warningText.text =
          context.getString(
            R.string.unit_selection_warning_text_dec,
            ((mMin * roundOffNumber).roundToInt() / roundOffNumber).toString(),
            ((mMax * roundOffNumber).roundToInt() / roundOffNumber).toString()
          )
      }
      // Plain and signed numbers both show whole-number bounds, truncated by toInt; 1.9 shows as
      // 1.
      InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED -> binding.warningText.text =
        context.getString(
          R.string.unit_selection_warning_text_int,
          mMin.toInt(),
          mMax.toInt()
        )
      else -> {
      }
    }
  }

  var value: Float
    get() {
      validateAndIncrementText(0F)
      // Validates first so the parsed text is the normalized form rather than raw keyboard input.
      return binding.unitValue.text.toString().toFloat()
    }
    set(value) {
      // Float.toString writes 10F as "10.0"; in integer mode validation then rewrites it as "10".
      binding.unitValue.setText(value.toString())
      validateAndIncrementText(0F)
    }

  private fun validateAndIncrementText(increment: Float) {
    var text = binding.unitValue.text.toString()
    // Empty text is treated as the default, and the warning fades in over 2000 ms and back out.
    if (TextUtils.isEmpty(text)) {
      text = mDefault.toString()
      binding.warningText.animate().alpha(1f).setDuration(2000).withEndAction {
        binding.warningText.animate().alpha(0f).start()
      }.start()
    }
    var currValue = 0F
    try {
      currValue = text.toFloat()
    } catch (nfe: NumberFormatException) {
      // Text that does not parse also falls back to the default.
      currValue = mDefault
    }
    when (mInputType) {
      InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL -> {
        val roundOffNumber = roundOffNumber
        // Rounds to the roundOffNumber scale: 2.5 plus a step of 0.1 gives 26000 / 10000.0, so the
        // text becomes "2.6".
        binding.unitValue.setText((((currValue + increment) * roundOffNumber).roundToInt() / roundOffNumber).toString())
        Utilities.validateText(binding.unitValue, mMin.toDouble(), mMax.toDouble())
      }
      InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED -> {
        // Rounds to the nearest whole number: 2.4 plus a step of 1 becomes "3".
        binding.unitValue.setText((currValue + increment).roundToInt().toString())
        // Bounds are pulled inward to whole numbers: a minimum of 1.5 and a maximum of 9.8 check
        // against 2 through 9.
        Utilities.validateText(binding.unitValue, ceil(mMin).toInt(), floor(mMax).toInt())
      }
      else -> {
      }
    }
  }

  fun setMinValue(minValue: Float) {
    mMin = minValue
    setWarningText()
    // Rebuilds the warning and rechecks the current text against the new bound right away.
    validateAndIncrementText(0F)
  }

  fun setMaxValue(maxValue: Float) {
    mMax = maxValue
    setWarningText()
    validateAndIncrementText(0F)
  }

  fun setDefaultValue(defaultValue: Float) {
    // Affects only later empty or unparseable text and reset; the text already shown is not
    // changed.
    mDefault = defaultValue
  }

  fun setValueUnits(valueUnitsId: Int) {
    binding.units.setText(valueUnitsId)
  }

  fun setValueUnits(units: String?) {
    binding.units.setText(units)
  }

  fun reset() {
    // Writes the default as text, then normalizes it for the input type.
    binding.unitValue.setText(mDefault.toString())
    validateAndIncrementText(0F)
  }
}
