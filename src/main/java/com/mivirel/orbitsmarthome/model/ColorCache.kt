/*
 * Resolves color resource IDs to color values, checking an in-memory map before resolving through
 * the context.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context

import androidx.core.content.ContextCompat

import com.mivirel.orbitsmarthome.shared.KotlinUtils

object ColorCache {
    private val colorCache: MutableMap<Int, Int> = HashMap()

    @JvmStatic
    fun getColor(context: Context?, color: Int): Int {
        colorCache[color]?.let { return it }

        // Without a context, 0 is returned and the map is left unchanged.
        return if (context != null) KotlinUtils.getSettingDefault(colorCache, color) {
            ContextCompat.getColor(context, it)
        } else 0
    }
}
