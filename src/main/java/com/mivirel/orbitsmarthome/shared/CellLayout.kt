package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The container of a group of cells (CellView, ImageToggleButton) laid out one after another.
 */
class CellLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
