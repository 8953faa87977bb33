package com.mivirel.orbitsmarthome.notification

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.iid.InstanceID
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.Utilities

/**
 * The responsibilities of the service are:<p>
 * <ul>
 * <li>Get the new token</li>
 * <li>send new token to the server</li>
 * </ul>
 */
class RegistrationIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // Request a token from the Instance ID API
        var tokenSentToServer = false
        // Any failure here is recorded, and the completion broadcast still goes out with
        // sentTokenToServer set to false.
        try {
            val instanceId = InstanceID.getInstance(this)
            // The sender id is a setting of the app, like the other Firebase/Google services values.
            val projectNum = getString(R.string.gcm_defaultSenderId)
            val token = instanceId.getToken(projectNum, "GCM", null)

            // Send to the server
            sendRegistrationToServer(token)
            // This flag is set only after the token has been handed to the model.
            tokenSentToServer = true

        } catch (e: Exception) {
            Utilities.logE(e, "Failed to complete token refresh")
            Crashlytics.recordException(e)
        }

        // Notify that registration has completed.
        val registrationComplete = Intent("registrationComplete")
        // Pass the data obtained
        registrationComplete.putExtra("sentTokenToServer", tokenSentToServer)
        // The broadcast is sent on every run, whether or not registration succeeded, so a listener
        // always gets a result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete)
    }

    /**
     * Hands the registration token to the model.
     *
     * @param token The new GCM token
     */
    private fun sendRegistrationToServer(token: String) {
        Model.getInstance().setGCMToken(token)
    }

    companion object {
        /**
         * JobIntentService requires the same job id for every enqueue of this service class.
         */
        const val JOB_ID = 1

        /**
         * Used to enqueue [JobIntentService] work.
         *
         * @param context - The context associated with the service.
         * @param work - The work to enqueue
         */
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, RegistrationIntentService::class.java, JOB_ID, work)
        }
    }
}
