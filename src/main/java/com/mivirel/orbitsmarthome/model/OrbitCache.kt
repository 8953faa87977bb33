/*
 * Caches resource colors and drawables in maps keyed by resource id, held in singleton objects so
 * they are shared process-wide. On a miss, a ContextCompat loader is handed to
 * KotlinUtils.getSettingDefault together with the map. clearCache empties both maps.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.mivirel.orbitsmarthome.shared.KotlinUtils

object OrbitCache {
    fun clearCache() {
        Colors.clearCache()
        Drawables.clearCache()
    }

    object Colors {

        private val colorCache = mutableMapOf<Int, Int>()

        // Returns 0 when the color is not cached and no context is available to load it.
        @JvmStatic
        fun getColor(context: Context?, color: Int): Int {
            // A hit is served straight from the map without touching the context, so a null
            // context still works for ids already cached.
            return if (colorCache[color] != null)
                colorCache[color]!!
            else
                context?.let { ctx ->
                    KotlinUtils.getSettingDefault(
                        colorCache, color
                    ) { ContextCompat.getColor(ctx, it) }
                } ?: 0
        }

        fun clearCache() {
            colorCache.clear()
        }
    }

    object Drawables {

        private val drawableCache = mutableMapOf<Int, Drawable?>()

        @JvmStatic
        fun getDrawable(context: Context?, color: Int): Drawable? {
            // An entry stored as null counts as a miss, so it goes back to the loader; with no
            // context the result is null.
            return if (drawableCache[color] != null)
                drawableCache[color]
            else
                context?.let { ctx ->
                    KotlinUtils.getSettingDefault(
                        drawableCache,
                        color,
                    ) { ContextCompat.getDrawable(ctx, it) }
                }
        }

        fun clearCache() {
            drawableCache.clear()
        }
    }
}
