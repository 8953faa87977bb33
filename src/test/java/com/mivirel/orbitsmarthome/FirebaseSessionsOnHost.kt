package com.mivirel.orbitsmarthome

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.Process
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Android connects a bound service that the app's merged manifest declares; Robolectric hands the connection a null
 * binder. Firebase Sessions (under Crashlytics) binds its SessionLifecycleService at start: here the host starts that
 * service with the same intent and connects it, as Android would.
 */
@Implements(className = "com.google.firebase.sessions.SessionLifecycleServiceBinderImpl", isInAndroidSdk = false)
class FirebaseSessionsOnHost {
    @Implementation
    fun bindToService(callback: Messenger, serviceConnection: ServiceConnection) {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName("com.google.firebase.sessions.SessionLifecycleService") as Class<Service>
        val intent = Intent(app, cls).setAction(Process.myPid().toString()).putExtra("ClientCallbackMessenger", callback).setPackage(app.packageName)
        Handler(Looper.getMainLooper()).post {   // Android creates services on the main thread
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
            serviceConnection.onServiceConnected(ComponentName(app, cls), binder)
        }
    }
}
