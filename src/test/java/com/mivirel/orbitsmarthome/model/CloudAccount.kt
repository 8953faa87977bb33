package com.mivirel.orbitsmarthome.model

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.http.HttpClient
import java.net.http.WebSocket
import java.util.TimeZone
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
        AppHost.runUntil(500) { false }                 // a socket being opened, and the reload it starts, end
        model.closeWebSocket()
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

    /**
     * Saves a new timer (a WT25G2, 4 program slots) with [zones] zones through Model.createDevice, as the pairing does;
     * the timer then tells the service its time zone (the phone's). The user's first timer becomes the active one and
     * the app opens its web socket, which reloads everything: answers the timer once the app holds it as loaded.
     */
    fun pairTimer(name: String, zones: Int = 3): SprinklerTimer {
        val model = Model.getInstance()
        val first = model.activeTimerId == null
        val timer = SprinklerTimer()
        timer.name = name
        timer.setHardwareTypeAndVersion(3, 1)
        timer.macAddress = UUID.randomUUID().toString().takeLast(12).uppercase().chunked(2).joinToString(":")
        timer.setStationCount(zones)
        val (ok, message) = await { model.createDevice(timer, it) }
        check(ok) { "create device: $message" }
        val id = model.getDeviceByMac(timer.macAddress)!!.id
        AppHost.server.report(id, JSONObject().put("timezone", JSONObject().put("timezone_id", TimeZone.getDefault().id)).toString())
        if (first) check(AppHost.webSocketOpens()) { "the app opened no web socket" }
        check(await { model.loadAllTheActiveThings(context, it) }.first) { "reload" }
        return model.getTimerById(id)!!
    }

    /** Calls the cloud stand-in's REST route as another client (another phone, a device, the pairing) would; answers the JSON. */
    fun rest(method: String, path: String, body: JSONObject? = null, apiKey: String? = null): Any {
        val c = URL(AppHost.server.baseUrl() + "/" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        if (apiKey != null) c.setRequestProperty("orbit-api-key", apiKey)
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        check(c.responseCode < 400) { "$method $path: ${c.responseCode} $text" }
        return if (text.trim().startsWith("[")) JSONArray(text) else JSONObject(text)
    }

    /** The same user signed in on another phone: its own session and web socket to the cloud service. */
    fun otherPhone(email: String): WebSocket {
        val session = JSONObject().put("session", JSONObject().put("email", email).put("password", "secret12"))
        val key = (rest("POST", "session", session) as JSONObject).getString("orbit_api_key")
        val socket = HttpClient.newHttpClient().newWebSocketBuilder()
            .buildAsync(URI.create(AppHost.server.baseUrl().replace("http:", "ws:") + "/events"), object : WebSocket.Listener {})
            .get(5, TimeUnit.SECONDS)
        socket.sendText(JSONObject().put("event", "app_connection").put("orbit_api_key", key).toString(), true).get(5, TimeUnit.SECONDS)
        return socket
    }
}
