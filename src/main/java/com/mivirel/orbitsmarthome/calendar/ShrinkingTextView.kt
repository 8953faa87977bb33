package com.mivirel.orbitsmarthome.calendar

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line TextView that shrinks its text size until the text fits its width, and grows back
 * to the size it was given when the text gets shorter.
 */
class ShrinkingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val maxTextSize = textSize
    private val minTextSize = maxTextSize / 2

    init {
        maxLines = 1
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec) - compoundPaddingLeft - compoundPaddingRight
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0) {
            var size = maxTextSize
            val measurePaint = TextPaint(paint)
            measurePaint.textSize = size
            val content = text?.toString() ?: ""
            while (size > minTextSize && measurePaint.measureText(content) > available) {
                size -= 1f
                measurePaint.textSize = size
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
