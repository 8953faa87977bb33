package com.mivirel.orbitsmarthome.model

import android.content.Context
import com.mivirel.orbitsmarthome.AppHost
import org.robolectric.RuntimeEnvironment
import java.lang.ref.WeakReference
import java.util.UUID

/** The model tests' way in: the app's Model against the cloud stand-in, and a wait for its callbacks. */
object CloudAccount {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs a Model call and waits, as the host runs, for its callback: (success, message). */
    fun await(call: (Model.ModelNetworkCallback) -> Unit): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?>? = null
        call(Model.ModelNetworkCallback { success, message -> result = success to message })
        check(AppHost.runUntil { result != null }) { "the model never answered" }
        return result!!
    }

    /** Signs a new user up through Model.createUser; answers the e-mail address (password "secret12"). */
    fun signUp(): String {
        AppHost.pointAppAtServer()
        val email = "m" + UUID.randomUUID().toString().take(8) + "@example.com"
        val user = User(email = email, password = "secret12", firstName = "Ann", lastName = "Lee").apply { acceptAgreements() }
        val (ok, message) = await { Model.getInstance().createUser(WeakReference(context), user, it) }
        check(ok) { "sign-up: $message" }
        return email
    }

    /** Saves a new timer with [zones] zones through Model.createDevice, as the pairing does. */
    fun pairTimer(name: String, zones: Int = 3): SprinklerTimer {
        val timer = SprinklerTimer()
        timer.name = name
        timer.macAddress = UUID.randomUUID().toString().takeLast(12).uppercase().chunked(2).joinToString(":")
        timer.setStationCount(zones)
        val (ok, message) = await { Model.getInstance().createDevice(timer, it) }
        check(ok) { "create device: $message" }
        return Model.getInstance().getDeviceByMac(timer.macAddress) as SprinklerTimer
    }
}
