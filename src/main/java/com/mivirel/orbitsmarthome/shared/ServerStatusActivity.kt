package com.mivirel.orbitsmarthome.shared

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ServerStatus
import org.json.JSONObject

/**
 * An activity that reads the service's status once it is created, and again on each
 * [checkServerStatus], and hands it to [showServerStatus].
 */
abstract class ServerStatusActivity : AppCompatActivity() {

    /**
     * Set by the subclass once it has seen a usable status.
     */
    var serverGood = false

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the subclass's onCreate, so its views are in place when the status arrives.
        checkServerStatus()
    }

    /**
     * When the status can't be read (no network, no status file), the app goes on as with an OK
     * status and finds out about the connection on its own.
     */
    fun checkServerStatus() {
        Model.getInstance().checkServerStatus { success, response ->
            if (isFinishing || isDestroyed) return@checkServerStatus
            val status = try {
                ServerStatus(if (success && response != null) response else JSONObject())
            } catch (e: IllegalArgumentException) {
                // A status name this app doesn't know
                ServerStatus(JSONObject())
            }
            showServerStatus(status)
        }
    }

    abstract fun showServerStatus(status: ServerStatus)
}
