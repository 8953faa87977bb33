/*
 * Loads a URL into an ImageView through Glide, bypassing Glide's memory cache.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String) {
    Glide.with(context).load(url).skipMemoryCache(true).into(this)
}
