/*
 * Groups an image, a title and device type integers as one value.
 */
package com.mivirel.orbitsmarthome.onboarding

data class DeviceTypeSelection(val image: Int, val title: Int, val deviceTypes: IntArray)
