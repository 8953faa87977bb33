/*
 * Holds one row's main text, optional second line and identifier.
 */
package com.mivirel.orbitsmarthome.settings.devices

data class SimpleStringAdapterData(
    val text: String,
    val subText: String = "",
    val id: String = ""
)
