package com.mivirel.orbitsmarthome.model

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.http.HttpClient
import java.net.http.WebSocket
import java.util.UUID
import java.util.concurrent.TimeUnit

/** The model tests' way in: the app's Model against the cloud stand-in, and a wait for its callbacks. */
object CloudAccount {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Starts a test as a new process of the app would: no socket, no loads under way, nobody signed in, the app
     * pointed at the cloud stand-in. (Model is a singleton that outlives each test's Application.)
     */
    fun freshStart() {
        val model = Model.getInstance()
        model.disconnectWebSocketUntilFurtherNotice()
        model.closeWebSocket()
        AppHost.runUntil(500) { false }
        model.logout(context)
        model.okayWebSocketCanConnectAgain()
        AppHost.pointAppAtServer()
    }

    /** Runs a Model call and waits, as the host runs, for its callback: (success, message). */
    fun await(call: (Model.ModelNetworkCallback) -> Unit): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?>? = null
        call(Model.ModelNetworkCallback { success, message -> result = success to message })
        check(AppHost.runUntil { result != null }) { "the model never answered" }
        return result!!
    }

    /** Signs a new user up through Model.createUser; answers the e-mail address (password "secret12"). */
    fun signUp(): String {
        val email = "m" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = User(email = email, password = "secret12", firstName = "Ann", lastName = "Lee").apply { acceptAgreements() }
        val (ok, message) = await { Model.getInstance().createUser(WeakReference(context), user, it) }
        check(ok) { "sign-up: $message" }
        return email
    }

    /** Saves a new timer (a WT25G2, 4 program slots) with [zones] zones through Model.createDevice, as the pairing does. */
    fun pairTimer(name: String, zones: Int = 3): SprinklerTimer {
        val timer = SprinklerTimer()
        timer.name = name
        timer.setHardwareTypeAndVersion(3, 1)
        timer.macAddress = UUID.randomUUID().toString().takeLast(12).uppercase().chunked(2).joinToString(":")
        timer.setStationCount(zones)
        val (ok, message) = await { Model.getInstance().createDevice(timer, it) }
        check(ok) { "create device: $message" }
        return Model.getInstance().getDeviceByMac(timer.macAddress) as SprinklerTimer
    }

    /** The same user signed in on another phone: its own session and web socket to the cloud service. */
    fun otherPhone(email: String): WebSocket {
        val c = URL(AppHost.server.baseUrl() + "/session").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(JSONObject().put("session", JSONObject().put("email", email).put("password", "secret12")).toString().toByteArray()) }
        val key = JSONObject(c.inputStream.bufferedReader().readText()).getString("orbit_api_key")
        val socket = HttpClient.newHttpClient().newWebSocketBuilder()
            .buildAsync(URI.create(AppHost.server.baseUrl().replace("http:", "ws:") + "/events"), object : WebSocket.Listener {})
            .get(5, TimeUnit.SECONDS)
        socket.sendText(JSONObject().put("event", "app_connection").put("orbit_api_key", key).toString(), true).get(5, TimeUnit.SECONDS)
        return socket
    }
}
