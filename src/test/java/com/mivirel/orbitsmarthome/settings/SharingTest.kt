/*
 * Exercises device sharing between two cloud users: joining another owner's timer with a
 * six-character code and then releasing it, and making a guest code and then revoking the guest.
 * The other user's side of each exchange goes straight to the cloud through rest, with the api key
 * that otherUser returns. The phone's side is driven through GrantAccessFragment and the
 * permissions screen. Each outcome is checked both on screen and in the server's device and
 * authorization lists.
 */
package com.mivirel.orbitsmarthome.settings

import android.view.View
import android.widget.EditText
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.settings.SettingsSteps.newAccount
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openDevice
import com.mivirel.orbitsmarthome.settings.SettingsSteps.openSettings
import com.mivirel.orbitsmarthome.settings.SettingsSteps.otherUser
import com.mivirel.orbitsmarthome.model.CloudAccount.rest
import com.mivirel.orbitsmarthome.settings.SettingsSteps.see
import com.mivirel.orbitsmarthome.settings.SettingsSteps.serverText
import com.mivirel.orbitsmarthome.settings.SettingsSteps.shown
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tap
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapInDialog
import com.mivirel.orbitsmarthome.settings.SettingsSteps.tapText
import com.mivirel.orbitsmarthome.settings.SettingsSteps.timer
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SharingTest {
    /**
     * The six code boxes, in order: zipping them with a code's characters fills one box per
     * character, and joining their texts in this order reads a code back.
     */
    private val boxes = listOf(R.id.code_char_one, R.id.code_char_two, R.id.code_char_three, R.id.code_char_four, R.id.code_char_five, R.id.code_char_six)

    /** A timer shared with me, and my release of it: a code another owner made adds their timer to my devices as the active one; a wrong code adds
     *  nothing; on the shared timer's permissions screen I release my access and the cloud drops it. */
    @Test
    fun addASharedDeviceWithACodeAndReleaseIt() {
        val owner = otherUser("Cy")
        // Posted with the owner's key, so Cabin belongs to Cy and not to the signed-in user.
        val shared = (rest("POST", "devices", JSONObject().put("device", JSONObject().put("type", "sprinkler_timer")
            .put("name", "Cabin").put("mac_address", "a1b2c3d4e5f6").put("num_stations", 4)), owner) as JSONObject).getString("id")
        // The code grants control of the device but not the management of its users.
        val code = (rest("POST", "device_authorizations", JSONObject().put("device_authorizations", JSONObject()
            .put("device_id", shared).put("abilities", JSONObject().put("manage_users", false).put("control_device", true))), owner) as JSONObject).getString("authorization_code")
        newAccount(timer("Front yard"))
        val home = openSettings()
        tap(home, R.id.settings_devices)

        // A code that was never issued comes first; then the real code in lower case, which must
        // still be accepted.
        for (attempt in listOf("ZZZZZ9", code.lowercase())) {
            home.findViewById<android.view.View>(R.id.add_device_code).performClick()
            shown<GrantAccessFragment>(home)
            boxes.zip(attempt.toList()).forEach { (box, c) -> home.findViewById<EditText>(box).setText(c.toString()) }
            tap(home, R.id.generate_access_code_button_text)
            // The right code ends the loop, skipping the error checks and the back press.
            if (attempt == code.lowercase()) break
            assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.device_authorization_access_error) })
            // After the wrong code, the model must still hold only Front yard.
            assertEquals(1, Model.getInstance().allDevicesCollection.size)
            // Returns to the devices list for the next attempt.
            home.onBackPressed()
        }
        // Redeeming the code must make Cabin the active timer.
        assertTrue(AppHost.runUntil { Model.getInstance().activeTimerId == shared })
        see(home, listOf("Cabin", "Front yard"))

        // fromDevices, because the devices list is already open.
        openDevice(home, "Cabin", fromDevices = true)
        tap(home, R.id.settings_manage_permissions)
        // The owner is named "Cy Ray" because otherUser always sets the last name Ray.
        see(home, listOf(home.getString(R.string.this_is_not_your_timer, "Cy Ray")))
        tap(home, R.id.revoke_access_button)
        tapInDialog(home.getString(R.string.device_release_access))
        // The user's server device list must shrink back to Front yard alone.
        assertTrue(AppHost.runUntil { JSONArray(serverText("devices")).length() == 1 })
        assertFalse(serverText("devices").contains("Cabin"))
    }

    /** On my timer's permissions screen I make a guest code; the guest who uses it is then listed, and revoking
     *  them drops their access on the cloud. */
    @Test
    fun shareADeviceWithAGuestAndRevoke() {
        val (id) = newAccount(timer("Front yard"))
        val home = openSettings()
        openDevice(home, "Front yard")
        tap(home, R.id.settings_manage_permissions)
        see(home, listOf(home.getString(R.string.this_is_your_timer), home.getString(R.string.guests)))
        (SettingsSteps.findText(home.window.decorView, home.getString(R.string.guests))!!.parent as View).findViewById<View>(R.id.add_user_button).performClick()
        shown<GrantAccessFragment>(home)
        tap(home, R.id.generate_access_code_button_text)
        // The code has arrived once the last box holds a character.
        assertTrue(AppHost.runUntil { home.findViewById<EditText>(R.id.code_char_six).text.isNotEmpty() })
        val code = boxes.joinToString("") { home.findViewById<EditText>(it).text }
        val guest = otherUser("Dee")
        // The guest redeems the code with their own key, as from their own phone.
        rest("PUT", "device_authorizations", JSONObject().put("device_authorizations", JSONObject().put("authorization_code", code)), guest)

        // Back on the permissions screen, the guest must now be listed.
        home.onBackPressed()
        see(home, listOf("Dee Ray"))
        tapText(home.window.decorView, home.getString(R.string.button_revoke))
        tapInDialog(home.getString(R.string.device_revoke_access))
        // The server's authorizations for the device must no longer name Dee.
        assertTrue(AppHost.runUntil { !serverText("device_authorizations?device_id=$id").contains("Dee") })
        see(home, listOf(home.getString(R.string.guests)), hidden = listOf("Dee Ray"))
    }
}
