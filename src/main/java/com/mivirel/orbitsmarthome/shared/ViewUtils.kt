/*
 * Loads device pictures into rounded image views. Both public overloads choose a Glide request
 * manager, one from a context and one from a fragment, and pass it to one private method. That
 * method picks the placeholder, the device-type picture or the remote photo.
 */
package com.mivirel.orbitsmarthome.shared

import android.content.Context
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.makeramen.roundedimageview.RoundedImageView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device

object ViewUtils {

    /**
     * Shows the device's own photo when it has one, else the picture of its device type. Without a
     * device the generic placeholder is shown.
     */
    @JvmStatic
    fun setDeviceImage(context: Context, imageView: RoundedImageView, device: Device?) {
        setDeviceImage(Glide.with(context), imageView, device)
    }

    @JvmStatic
    fun setDeviceImage(fragment: Fragment, imageView: RoundedImageView, device: Device?) {
        // Glide ties a load made with a fragment to that fragment's lifecycle.
        setDeviceImage(Glide.with(fragment), imageView, device)
    }

    private fun setDeviceImage(glide: RequestManager, imageView: RoundedImageView, device: Device?) {
        if (device == null) {
            imageView.setImageResource(R.drawable.device_image_placeholder)
            return
        }
        val imageUrl = device.imageUrl
        // A null or empty URL counts as no photo.
        if (imageUrl.isNullOrEmpty()) {
            imageView.setImageResource(device.defaultImage)
        } else {
            // The device-type picture shows while the photo loads.
            glide.load(imageUrl).placeholder(device.defaultImage).into(imageView)
        }
    }
}
