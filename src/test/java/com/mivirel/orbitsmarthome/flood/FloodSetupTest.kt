package com.mivirel.orbitsmarthome.flood

import android.Manifest
import android.hardware.Camera
import android.widget.EditText
import android.widget.CompoundButton
import android.widget.Spinner
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.onBoarding.FloodSensorOnBoardingActivity
import com.mivirel.orbitsmarthome.flood.FloodApp.shown
import com.mivirel.orbitsmarthome.flood.FloodApp.tap
import com.mivirel.orbitsmarthome.flood.FloodApp.tapId
import com.mivirel.orbitsmarthome.flood.FloodApp.texts
import com.mivirel.orbitsmarthome.flood.FloodApp.waitFor
import com.mivirel.orbitsmarthome.model.CloudAccount
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitPbApi
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import standin.device.BleDevice
import standin.device.DeviceState
import java.util.Base64

/**
 * The flood sensor's set-up, from the app's start (Settings, Devices, add, Flood): the QR code on the box read by the camera, the hub and the
 * sensor found over Bluetooth, the sensor created on the account under its default name; the hub's Wi-Fi step reaches
 * the hub over Bluetooth (the app records it on the account), lists the networks in its reach and has it join the
 * home's; the hub's name and address, the sensor's signal through the hub, its blinking light, its name, room and
 * temperature thresholds are saved on the account, and the finished set-up opens the dashboard.
 */
@RunWith(AppTestRunner::class)
class FloodSetupTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // the address screen's country list draws glyphs
    fun setsUpAHubAndASensorFromTheBoxToTheDashboard() {
        FloodApp.signUp()
        val started = FloodApp.openSetup()
        val setup = started.get()

        // the hub and the sensor are powered up beside the phone, the hub in reach of the home's Wi-Fi; the camera may be used
        val hub = BleDevice.hub("44:67:55:00:0A:01").install(RuntimeEnvironment.getApplication())
        hub.state.addAccessPoint(DeviceState.AccessPoint("Home", 60, "wpa2", "secret99", 6))
        BleDevice.floodSensor("44:67:55:00:0A:02").install(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertTrue(tap(setup, setup.getString(R.string.next)))
        AppHost.runUntil(1000) { false }
        // the code on the box: version 0, then type and MAC tail of each device (hub 14, sensor 10)
        FloodApp.showQrCode(setup, Base64.getEncoder().encodeToString(byteArrayOf(0, 0, 14, 0, 0x0A, 1, 0, 10, 0, 0x0A, 2)))
        // both found over Bluetooth: "Continue"
        waitFor(setup, setup.getString(R.string.button_continue), 30_000)
        assertTrue(tap(setup, setup.getString(R.string.button_continue)))

        fun onServer(mac: String): JSONObject? = FloodApp.devices().let { all ->
            (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getString("mac_address").replace(":", "").equals(mac, true) } }
        assertTrue(AppHost.runUntil(30_000) { onServer("446755000a02") != null })
        assertTrue(onServer("446755000a02").toString(), onServer("446755000a02")!!.getString("name") == setup.getString(R.string.flood_sensor_name_default, "00:0A:02"))
        waitFor(setup, setup.getString(R.string.flood_sensor_setup_wifi_title), 30_000)
        assertTrue(texts(setup).toString(), AppHost.runUntil(30_000) { onServer("446755000a01")?.getString("type") == "bridge" })

        // the hub's networks, read over Bluetooth: it joins the home's with the password typed; its name is asked next
        waitFor(setup, "Home", 30_000)
        assertTrue(tap(setup, "Home"))
        setup.findViewById<EditText>(R.id.flood_sensor_password_wifi).setText("secret99")
        assertTrue(tapId(setup, R.id.flood_sensor_setup_wifi_next_button))
        assertTrue(AppHost.runUntil(30_000) { hub.state.joined?.ssid == "Home" })
        fun type(id: Int, text: String) = setup.findViewById<EditText>(id).setText(text)

        // the hub's name and its address (the country from the list) are saved on the account: "hub added"
        shown(setup, R.id.flood_sensor_bridge_name_input)
        type(R.id.flood_sensor_bridge_name_input, "Garage hub")
        assertTrue(tapId(setup, R.id.flood_sensor_bridge_naming_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a01")!!.getString("name") == "Garage hub" })
        shown(setup, R.id.flood_sensor_bridge_address_one_input)
        type(R.id.flood_sensor_bridge_address_one_input, "1 Main St")
        type(R.id.flood_sensor_bridge_city_input, "Sydney")
        type(R.id.flood_sensor_bridge_state_input, "NSW")
        type(R.id.flood_sensor_bridge_postal_code_input, "2000")
        assertTrue(tapId(setup, R.id.flood_sensor_bridge_country_input))
        waitFor(setup, "Australia")
        assertTrue(tap(setup, "Australia"))
        shown(setup, R.id.flood_sensor_bridge_location_next_button)
        assertTrue(tapId(setup, R.id.flood_sensor_bridge_location_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a01")!!.optJSONObject("address")?.optString("city") == "Sydney" })
        assertTrue(AppHost.runUntil { FloodApp.dialogTexts().contains(setup.getString(R.string.flood_sensor_on_boarding_next)) })
        assertTrue(FloodApp.tapInDialog(setup.getString(R.string.flood_sensor_on_boarding_next)))

        // the sensor placed, its signal reported through the hub, its light blinking: "found it"
        shown(setup, R.id.flood_sensor_placement_next_button)
        assertTrue(tapId(setup, R.id.flood_sensor_placement_next_button))
        shown(setup, R.id.flood_sensor_signal_strength_next_button)
        AppHost.server.report(onServer("446755000a02")!!.getString("id"), """{"status":{"rssi":-60}}""")
        FloodApp.signalShows(setup, R.drawable.wifi_high)
        assertTrue(tapId(setup, R.id.flood_sensor_signal_strength_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a02")!!.getJSONObject("status").optBoolean("identify_enabled") })
        assertTrue(AppHost.runUntil { FloodApp.dialogTexts().contains(setup.getString(R.string.flood_sensor_found_it)) })
        assertTrue(FloodApp.tapInDialog(setup.getString(R.string.flood_sensor_found_it)))

        // the sensor's name, room and temperature thresholds are saved on the account; then the dashboard
        shown(setup, R.id.flood_sensor_name_input)
        type(R.id.flood_sensor_name_input, "Water heater")
        assertTrue(tapId(setup, R.id.flood_sensor_name_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a02")!!.getString("name") == "Water heater" })
        shown(setup, R.id.flood_sensor_location_input)
        val room = setup.findViewById<Spinner>(R.id.flood_sensor_location_input)
        room.setSelection((0 until room.count).first { room.getItemAtPosition(it) == "Basement" })
        AppHost.runUntil(300) { false }
        assertTrue(tapId(setup, R.id.flood_sensor_location_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a02")!!.getString("location_name") == "Basement" })
        shown(setup, R.id.flood_sensor_temperature_next_button)
        type(R.id.flood_sensor_alert_temp_summary_dialog_high_temp_edit_text, "30")   // °C, the user's units
        type(R.id.flood_sensor_alert_temp_summary_dialog_low_temp_edit_text, "4")
        assertTrue(tapId(setup, R.id.flood_sensor_temperature_next_button))
        assertTrue(AppHost.runUntil { onServer("446755000a02")!!.optJSONObject("temp_alarm_thresholds")?.optDouble("high_temp_f") == 86.0 })
        assertTrue(AppHost.runUntil { FloodApp.dialogTexts().contains(setup.getString(R.string.flood_sensor_on_boarding_go_to_dashboard)) })
        assertTrue(FloodApp.tapInDialog(setup.getString(R.string.flood_sensor_on_boarding_go_to_dashboard)))
        val dashboard = AppHost.follow(started).get()
        waitFor(dashboard, "Water heater")
        assertTrue(AppHost.runUntil { onServer("446755000a02")!!.getJSONObject("status").optBoolean("onboard_complete") })
    }

    /**
     * The set-up's other ways in: the sensor picked from those found over Bluetooth (the account has its hub already), and
     * taken over from the account that held it; its placement is asked next.
     */
    @Test
    fun picksASensorFoundOverBluetoothAndTakesItOver() {
        CloudAccount.freshStart()                                       // the sensor was on someone else's account
        CloudAccount.signUp()
        FloodApp.rest("POST", "devices", """{"device":{"type":"flood_sensor","mac_address":"446755000b02","name":"Old sink","hardware_version":"FS1-0001"}}""")
        FloodApp.signUp()                                               // the user, whose hub is set up
        FloodApp.rest("POST", "devices", """{"device":{"type":"bridge","mac_address":"${FloodApp.newMac()}","name":"Hub","hardware_version":"BH1G2-0001"}}""")
        val setup = FloodApp.openSetup().get()
        BleDevice.floodSensor("44:67:55:00:0B:02").install(RuntimeEnvironment.getApplication())
        FloodApp.pickFound(setup, "44:67:55:00:0B:02")
        assertTrue(AppHost.runUntil(30_000) { FloodApp.dialogTexts().contains(setup.getString(R.string.take_over)) })
        assertTrue(FloodApp.tapInDialog(setup.getString(R.string.take_over)))
        assertTrue(AppHost.runUntil { FloodApp.devices().toString().contains("446755000b02") })
        shown(setup, R.id.flood_sensor_placement_next_button)
    }

    /** Coming back to the list of devices found over Bluetooth lists them afresh: each found one once, and one found later too. */
    @Test
    fun listsFoundDevicesAfreshOnComingBack() {
        FloodApp.signUp()
        val started = FloodApp.openSetup()
        val setup = started.get()
        BleDevice.floodSensor("44:67:55:00:0E:02").install(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertTrue(tap(setup, setup.getString(R.string.next)))
        waitFor(setup, setup.getString(R.string.button_manual_qrcode))
        assertTrue(tap(setup, setup.getString(R.string.button_manual_qrcode)))
        waitFor(setup, "44:67:55:00:0E:02", 30_000)
        started.pause().resume()                                        // the user switches away and back
        BleDevice.floodSensor("44:67:55:00:0E:03").install(RuntimeEnvironment.getApplication())
        waitFor(setup, "44:67:55:00:0E:03", 30_000)
        assertTrue(AppHost.runUntil(3_000) { texts(setup).filter { it.startsWith("44:67:55:00:0E") }.sorted() == listOf("44:67:55:00:0E:02", "44:67:55:00:0E:03") })
    }

    /**
     * The set-up's advanced Wi-Fi screen for the hub: the hub picked from those found over Bluetooth joins a hidden network (one it
     * does not list) by the name, security and password typed, with a static address; its name is asked next.
     */
    @Test
    fun joinsTheHubToAHiddenNetworkWithAStaticAddress() {
        FloodApp.signUp()
        val setup = FloodApp.openSetup().get()
        val hub = BleDevice.hub("44:67:55:00:0C:01").install(RuntimeEnvironment.getApplication())
        hub.state.addAccessPoint(DeviceState.AccessPoint("Attic", 50, "wpa2", "secret99", 11).apply { hidden = true })
        FloodApp.pickFound(setup, "44:67:55:00:0C:01")
        waitFor(setup, setup.getString(R.string.button_advanced), 30_000)
        assertTrue(AppHost.runUntil(30_000) { Model.getInstance().getDeviceByMac("44:67:55:00:0C:01") != null })
        assertTrue(tap(setup, setup.getString(R.string.button_advanced)))
        shown(setup, R.id.manual_network_ssid)
        fun type(id: Int, text: String) = setup.findViewById<EditText>(id).setText(text)
        type(R.id.manual_network_ssid, "Attic")
        setup.findViewById<Spinner>(R.id.manual_network_security).setSelection(OrbitPbApi.SecType.wpa2.ordinal)
        type(R.id.manual_network_password, "secret99")
        setup.findViewById<CompoundButton>(R.id.manual_network_dhcp).performClick()   // off: a static address
        shown(setup, R.id.manual_network_ip)
        type(R.id.manual_network_ip, "192.168.7.20")
        type(R.id.manual_network_subnet, "255.255.255.0")
        type(R.id.manual_network_gateway, "192.168.7.1")
        type(R.id.manual_network_dns_primary, "192.168.7.1")
        type(R.id.manual_network_dns_secondary, "192.168.7.2")
        assertTrue(tapId(setup, R.id.manual_network_connect))
        assertTrue(AppHost.runUntil(30_000) { hub.state.joined?.ssid == "Attic" })
        assertTrue(!hub.state.apConnect.useDhcp && hub.state.apConnect.ipv4Address == 0x1407a8c0)   // 192.168.7.20, low byte first
        shown(setup, R.id.flood_sensor_bridge_name_input)
    }

    /**
     * The set-up with a sensor too far from its hub: placed where the hub hears it weakly, the blinking-light step warns first;
     * moved closer, "test again" goes on. Once named, placed in a room and given its thresholds, "add next device"
     * starts the set-up again with the new sensor known to the app.
     */
    @Test
    fun warnsOfAWeakSignalThenStartsOverForTheNextDevice() {
        FloodApp.signUp()
        FloodApp.rest("POST", "devices", """{"device":{"type":"bridge","mac_address":"${FloodApp.newMac()}","name":"Hub","hardware_version":"BH1G2-0001"}}""")
        val started = FloodApp.openSetup()
        val setup = started.get()
        BleDevice.floodSensor("44:67:55:00:0D:02").install(RuntimeEnvironment.getApplication())
        FloodApp.pickFound(setup, "44:67:55:00:0D:02")
        shown(setup, R.id.flood_sensor_placement_next_button)
        assertTrue(tapId(setup, R.id.flood_sensor_placement_next_button))
        shown(setup, R.id.flood_sensor_signal_strength_next_button)
        val id = FloodApp.devices().let { all -> (0 until all.length()).map { all.getJSONObject(it) }.single { it.getString("type") == "flood_sensor" } }.getString("id")
        AppHost.server.report(id, """{"status":{"rssi":-110}}""")
        assertTrue(tapId(setup, R.id.flood_sensor_signal_strength_next_button))
        assertTrue(AppHost.runUntil { FloodApp.dialogTexts().contains(setup.getString(R.string.test_again)) })
        AppHost.server.report(id, """{"status":{"rssi":-60}}""")
        FloodApp.signalShows(setup, R.drawable.wifi_high)
        assertTrue(FloodApp.tapInDialog(setup.getString(R.string.test_again)))
        assertTrue(AppHost.runUntil { FloodApp.tapInDialog(setup.getString(R.string.flood_sensor_found_it)) })
        for (next in listOf(R.id.flood_sensor_name_next_button, R.id.flood_sensor_location_next_button, R.id.flood_sensor_temperature_next_button)) {
            shown(setup, next)
            assertTrue(tapId(setup, next))
        }
        assertTrue(AppHost.runUntil { FloodApp.tapInDialog(setup.getString(R.string.flood_sensor_on_boarding_add_next_device)) })
        val restarted = AppHost.follow(started)
        val again = restarted.get()
        assertTrue(setup.isFinishing && again is FloodSensorOnBoardingActivity && again !== setup)
        assertTrue(Model.getInstance().getDeviceById(id) != null)
        waitFor(again, again.getString(R.string.next))
        restarted.pause().stop().destroy()                          // leaves the set-up, as a user would
    }
}
