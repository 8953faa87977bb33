/*
 * Tracks the device ids whose notifications are off in one shared in-memory set, so every device
 * counts as enabled until setEnabled(id, false) is called.
 */
package com.mivirel.orbitsmarthome.model

import android.text.TextUtils

object Notifications {
    private val disabledNotifications = mutableSetOf<String>()

    /**
     * An empty id always reports disabled.
     */
    fun areEnabled(deviceId: String): Boolean =
        (!TextUtils.isEmpty(deviceId)) && !disabledNotifications.contains(deviceId)

    fun setEnabled(deviceId: String, notificationsEnabled: Boolean) {
        if(notificationsEnabled) {
            disabledNotifications.remove(deviceId)
        } else {
            disabledNotifications.add(deviceId)
        }
    }
}
