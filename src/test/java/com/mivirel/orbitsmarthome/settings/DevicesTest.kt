/*
 * Drives the settings screens of a signed-in app from end to end and checks each result both on
 * screen and on the cloud: the devices list with its search and map, watering history, and meshes.
 * Each test makes a fresh account with SettingsSteps.newAccount, opens the settings tab with
 * openSettings, then taps through fragments. Screens and server calls finish asynchronously, so
 * every check waits through shown, see or AppHost.runUntil rather than reading the screen once.
 * Server state is read back with rest and serverText under the signed-in user's key.
 */
package com.mivirel.orbitsmarthome.settings

import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.SearchView
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.MapView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.onboarding.pairing.ChooseMeshFragment
import com.mivirel.orbitsmarthome.settings.SettingsSteps.findText
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openDevice
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.meshes.MeshDetailFragment
import com.mivirel.orbitsmarthome.settings.meshes.MeshSettingsFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.mivirel.orbitsmarthome.settings.SettingsSteps.serverText
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapText
import com.mivirel.orbitsmarthome.settings.history.WateringHistoryFragment
import com.mivirel.orbitsmarthome.settings.history.ZoneWateringHistoryFragment
import com.mivirel.orbitsmarthome.shared.SignedInApp.call
import org.joda.time.DateTime
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import standin.device.BleDevice

@RunWith(AppTestRunner::class)
class DevicesTest {
    /** Settings › Devices lists my devices, the search narrows them, and the map shows them; a marker's info window opens the device. */
    @Test
    fun seeSearchAndMapMyDevices() {
        // Back garden sits at latitude 40.70 against the default 40.76, with the same default
        // longitude -111.89, so the two markers land at different points on the map.
        newAccount(timer("Front yard"), timer("Back garden", lat = 40.70))
        val home = openSettings()
        tap(home, R.id.settings_devices)
        val devices = shown<DevicesFragment>(home)
        see(home, listOf("Front yard", "Back garden"))

        val toolbar = devices.requireView().findViewById<Toolbar>(R.id.settings_devices_toolbar)
        (toolbar.menu.findItem(R.id.search_item).actionView as SearchView).setQuery("back", false)
        see(home, listOf("Back garden"), hidden = listOf("Front yard"))
        (toolbar.menu.findItem(R.id.search_item).actionView as SearchView).setQuery("", false)

        // Runs the map menu item as a tap on it would.
        toolbar.menu.performIdentifierAction(R.id.item_map_all, 0)
        val map = shown<DevicesMapFragment>(home).requireView().findViewById<MapView>(R.id.devices_map)
        // A lambda, so each runUntil poll rereads the map's current children; markers are child
        // views whose contentDescription is the device name, and children without one are dropped
        // by mapNotNull.
        val markers = { (0 until map.childCount).mapNotNull { map.getChildAt(it).contentDescription?.toString() } }
        // Sorted, so the order in which the markers are added does not matter.
        assertTrue(AppHost.runUntil { markers().sorted() == listOf("Back garden", "Front yard") })
        (0 until map.childCount).map { map.getChildAt(it) }.first { it.contentDescription == "Front yard" }.performClick()
        // The marker's info window shows the address line "1 Main St" that timer gives every
        // device.
        assertTrue(AppHost.runUntil { "1 Main St" in texts(home).joinToString() })
        // The info window is taken as the map's last child, added after the markers; clicking it
        // must open the device's detail.
        map.getChildAt(map.childCount - 1).performClick()
        shown<DeviceDetailFragment>(home)
    }

    /** A device added on another phone joins the list in its sorted place when the list reloads; a search and its
     *  clearing then list each device once. */
    @Test
    fun aDeviceAddedElsewhereIsListedOnceAfterASearch() {
        newAccount(timer("Front yard"), timer("Back garden", hardware = "WT25G2-0001"))
        val home = openSettings()
        // Garden tap is created through the REST route rather than through Model, so the app only
        // learns of it when the devices list loads.
        val hoseTap = timer("Garden tap", hardware = "HT25-0001")
        val id = (rest("POST", "devices", JSONObject().put("device", hoseTap.saved), Model.getInstance().apiKey) as JSONObject).getString("id")
        // Reports hardware, firmware, connection and place for the new device, as newAccount does
        // for its own devices.
        AppHost.server.report(id, hoseTap.reported.toString())
        tap(home, R.id.settings_devices)
        val devices = shown<DevicesFragment>(home)
        see(home, listOf("Front yard", "Back garden", "Garden tap"))
        val search = devices.requireView().findViewById<Toolbar>(R.id.settings_devices_toolbar).menu.findItem(R.id.search_item).actionView as SearchView
        // "garden" matches two names regardless of case: "Back garden" and "Garden tap".
        search.setQuery("garden", false)
        see(home, listOf("Back garden", "Garden tap"), hidden = listOf("Front yard"))
        search.setQuery("", false)
        // Waiting for Front yard to come back shows the filter is lifted before the rows are
        // counted.
        see(home, listOf("Front yard"))
        // Each name must be found in exactly one visible text; a device listed twice after the
        // search would count 2 and break the expected [1, 1, 1].
        assertEquals(listOf(1, 1, 1), listOf("Front yard", "Back garden", "Garden tap").map { name -> texts(home).count { name in it } })
    }

    /** Settings › Watering history lists the active timer's zones with when each last watered (or never); a zone's
     *  page lists its runs by day. */
    @Test
    fun wateringHistoryOverallAndPerZone() {
        // Only the first returned id is kept; there is just one device here.
        val (id) = newAccount(timer("Front yard"))
        val model = Model.getInstance()
        val timer = model.getTimerById(id)!!
        timer.addZone(Zone(1, "Lawn"))
        timer.addZone(Zone(2, "Roses"))
        // Saves both zones to the cloud, so the history screens can name them.
        call { model.updateDevice(timer, it) }
        // The web socket is opened before the manual run starts; the run is then checked only on
        // the server.
        call { model.connectWebSocket(it, true) }
        // Only zone 1 (Lawn) is watered, so Roses must show the "never" text.
        model.startManualZones(listOf(ZoneDurationItem(timer.getZone(1), 2.0)))       // as the remote screen waters
        // Waits until the server's history for this timer holds the run before the screen opens,
        // so the screen loads it.
        assertTrue(AppHost.runUntil { "url" in serverText("device_history/$id") })
        val home = openSettings()
        tap(home, R.id.settings_watering_history)
        shown<WateringHistoryFragment>(home)
        val today = DateTime.now()
        // see only checks that each string appears somewhere on screen, not that the date sits
        // beside Lawn; the date is formatted as "MMM d".
        see(home, listOf("Lawn", today.toString("MMM d"), "Roses", home.getString(R.string.device_never)))
        tapText(home.window.decorView, "Lawn")
        shown<ZoneWateringHistoryFragment>(home)
        // The zone page heads its runs with the full day, formatted as "EEEE, MMMM d, yyyy".
        see(home, listOf(today.toString("EEEE, MMMM d, yyyy")))
    }

    /** "Create mesh" names a Wi-Fi timer's own mesh; Settings › Meshes then lists it, its detail shows the timer
     *  as its bridge and the hose tap in it as a member, and a member's "Move" opens the mesh choice; a hose tap out of
     *  the phone's reach is not moved: the scan runs out and the app says so. */
    @Test
    fun createSeeAndMoveInAMesh() {
        // The first id is the Front yard timer, the second the Garden tap.
        val (bridge, tap) = newAccount(timer("Front yard", hardware = "WT25G2-0001"), timer("Garden tap", hardware = "HT25-0001"))
        val model = Model.getInstance()
        call { model.createMeshWithDevice(ByteArray(16) { it.toByte() }, model.getDeviceById(bridge)!!, it) }   // as pairing makes them
        // Puts the hose tap into the mesh just made, which is found through the bridge's id.
        call { model.moveDeviceToMesh(model.getDeviceById(tap)!!, model.getMeshByDeviceId(bridge)!!, it) }
        val home = openSettings()
        assertFalse(home.findViewById<View>(R.id.settings_meshes).isShown)
        openDevice(home, "Front yard")
        tap(home, R.id.settings_devices_create_mesh)
        tapInDialog(home.getString(R.string.okay))
        val name = home.getString(R.string.mesh_default_name, "Front yard")
        // The server's meshes must hold the default name formatted with "Front yard" once the
        // dialog is confirmed.
        assertTrue(AppHost.runUntil { name in serverText("meshes") })

        // The two backs leave the device detail and then the devices list.
        home.onBackPressed()
        home.onBackPressed()
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.page_home                           // the settings tab offers meshes when opened anew
        tabs.selectedItemId = R.id.page_bhyve
        // The safe call allows for the row being absent while the tab rebuilds.
        assertTrue(AppHost.runUntil { home.findViewById<View>(R.id.settings_meshes)?.isShown == true })
        tap(home, R.id.settings_meshes)
        shown<MeshSettingsFragment>(home)
        see(home, listOf(name))
        tapText(home.window.decorView, name)
        shown<MeshDetailFragment>(home)
        see(home, listOf("Front yard", "Garden tap"))
        // tap clicks the first view with this id, that is, the first member row's more button.
        tap(home, R.id.mesh_member_view_holder_more)
        // The more menu opens in a popup window outside the activity's views, so the Move item is
        // searched for in the application's latest popup.
        val move = findText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, home.getString(R.string.menu_move))!!
        var list = move
        // Climbs from the Move text to its ListView, because performItemClick needs the list and
        // the item's position in it.
        while (list !is ListView) list = list.parent as View
        list.performItemClick(move, list.getPositionForView(move), 0)
        val choose = shown<ChooseMeshFragment>(home)
        // This address differs from the Garden tap's own MAC, so the scan finds a hose tap but
        // never the one being moved.
        BleDevice.meshHoseTap("44:67:55:00:40:01").install(home)       // Bluetooth on, another hose tap near: not this one
        AppHost.click(choose.requireView().findViewById(R.id.next_button))
        val notFound = home.getString(R.string.device_not_scanned, home.getString(model.getDeviceById(tap)!!.deviceTypeStringResource))
        // The longer 40_000 limit leaves time for the scan to run out before the not-scanned toast
        // appears.
        assertTrue(AppHost.runUntil(40_000) { ShadowToast.getTextOfLatestToast() == notFound })
    }
}
