package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.view.View
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference
import java.util.UUID

/** The shared part's tests start here: an account made and a timer added through the app's own Model calls (as the
 *  sign-up screen and the pairing flow make them), then the app launched and followed to its home screen. */
object SignedInApp {
    fun start(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        AppHost.pointAppAtServer(app)
        val model = Model.getInstance()
        val user = User(email = "u${UUID.randomUUID()}@example.com", password = "secret12", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        call { model.createUser(WeakReference(app), user, it) }
        val timer = DeviceUtils2.getDeviceSubclass(JSONObject()
            .put("type", "sprinkler_timer").put("name", "Front yard").put("mac_address", mac())
            .put("hardware_version", "HT25-0001").put("num_stations", 2))
        call { model.createDevice(timer, it) }
        return AppHost.follow(AppHost.launch())
    }

    /** Runs one Model call to its end and checks that it succeeded. */
    fun call(request: (Model.ModelNetworkCallback) -> Unit) {
        var result: Boolean? = null
        var message: String? = null
        request(Model.ModelNetworkCallback { success, m -> result = success; message = m })
        assertTrue("no answer", AppHost.runUntil { result != null })
        assertTrue("failed: $message", result!!)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        AppHost.runUntil(500) { false }
    }

    private fun mac() = (1..6).joinToString(":") { "%02X".format((0..255).random()) }
}
