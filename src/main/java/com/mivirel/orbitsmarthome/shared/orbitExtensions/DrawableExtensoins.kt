/*
 * Tints a drawable with one color in SRC_ATOP mode, so the color shows only where the drawable is
 * already opaque.
 */
package com.mivirel.orbitsmarthome.shared.orbitExtensions

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.mivirel.orbitsmarthome.shared.Utilities

/**
 * 为可绘制图形设置颜色过滤器
 */
fun Drawable.setColorFilter(color: Int) {
    if (Utilities.isQOrLater()) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
    } else {
        // This two-argument call resolves to Drawable's own deprecated member, not this extension,
        // so it does not recurse.
        @Suppress("DEPRECATION")
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
