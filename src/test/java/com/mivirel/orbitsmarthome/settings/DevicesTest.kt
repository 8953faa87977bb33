package com.mivirel.orbitsmarthome.settings

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.MapView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.see
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.texts
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "h1400dp")
class DevicesTest {
    /** S1: Settings › Devices lists my devices, the search narrows them, and the map shows them; a marker's info window opens the device. */
    @Test
    fun seeSearchAndMapMyDevices() {
        newAccount(timer("Front yard"), timer("Back garden", lat = 40.70))
        val home = openSettings()
        tap(home, R.id.settings_devices)
        val devices = shown<DevicesFragment>(home)
        see(home, listOf("Front yard", "Back garden"))

        val toolbar = devices.requireView().findViewById<Toolbar>(R.id.settings_devices_toolbar)
        (toolbar.menu.findItem(R.id.search_item).actionView as SearchView).setQuery("back", false)
        see(home, listOf("Back garden"), hidden = listOf("Front yard"))
        (toolbar.menu.findItem(R.id.search_item).actionView as SearchView).setQuery("", false)

        toolbar.menu.performIdentifierAction(R.id.item_map_all, 0)
        val map = shown<DevicesMapFragment>(home).requireView().findViewById<MapView>(R.id.devices_map)
        val markers = { (0 until map.childCount).mapNotNull { map.getChildAt(it).contentDescription?.toString() } }
        assertTrue(AppHost.runUntil { markers().sorted() == listOf("Back garden", "Front yard") })
        (0 until map.childCount).map { map.getChildAt(it) }.first { it.contentDescription == "Front yard" }.performClick()
        assertTrue(AppHost.runUntil { "1 Main St" in texts(home).joinToString() })
        map.getChildAt(map.childCount - 1).performClick()
        shown<DeviceDetailFragment>(home)
    }
}
