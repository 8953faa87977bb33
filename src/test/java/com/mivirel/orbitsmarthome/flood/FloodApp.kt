package com.mivirel.orbitsmarthome.flood

import android.app.Activity
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.User
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** What the flood-sensor tests share: an account made through the app's own Model call, and devices as they would be. */
object FloodApp {
    /** Signs up a new account the way the sign-up screen does (Model.createUser) and returns its e-mail. */
    fun signUp(): String {
        AppHost.pointAppAtServer()
        val email = "fs-" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = User(email = email, password = "secret123", firstName = "Ann", lastName = "Lee")
        user.acceptAgreements()
        var ok: Boolean? = null
        Model.getInstance().createUser(WeakReference(RuntimeEnvironment.getApplication()), user) { success, _ -> ok = success }
        assertTrue(AppHost.runUntil { ok != null } && ok == true)
        return email
    }

    /** A REST call to the cloud stand-in with the signed-in user's key (what the app or another client would send). */
    fun rest(method: String, path: String, body: String? = null): String {
        val c = URL(AppHost.server.baseUrl() + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("orbit-api-key", Model.getInstance().apiKey)
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** A flood sensor that has joined its hub: created on the account, then reporting as the device does. Returns its id. */
    fun addSensor(mac: String, name: String, room: String, report: String = """{"is_connected":true,"status":{"provisioned":true,"temp_f":70},"battery":{"percent":90}}"""): String {
        val id = JSONObject(rest("POST", "devices", """{"device":{"type":"flood_sensor","mac_address":"$mac","name":"$name","location_name":"$room","hardware_version":"FS1-0001"}}""")).getString("id")
        AppHost.server.report(id, report)
        return id
    }

    fun devices(): JSONArray = JSONArray(rest("GET", "devices"))

    fun texts(activity: Activity) = AppHost.visibleTexts(activity)
}
