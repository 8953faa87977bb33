/*
 * Holds two permission flags that Moshi maps from the snake_case JSON keys control_device and
 * manage_users.
 */
package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Abilities (
    @Json(name = "control_device") val controlDevices : Boolean,
    @Json(name = "manage_users") val manageUsers : Boolean
)
