/*
 * Ties the app's web socket to the process lifecycle. On process creation it re-enables the
 * model's web socket and opens it. On destroy it blocks reconnection and closes the socket. The
 * start, resume, pause and stop handlers only log.
 */
package com.mivirel.orbitsmarthome

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.Utilities

class ApplicationLifecycleObserver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun applicationOnCreate() {
        Utilities.logD("App On Create")
        Model.getInstance().okayWebSocketCanConnectAgain()
        Model.getInstance().connectWebSocket(null, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun applicationOnStart() {
        Utilities.logD("App On Start/Foregrounded")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun applicationOnResume() {
        Utilities.logD("App On Resume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun applicationOnPause() {
        Utilities.logD("App On Pause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun applicationOnStop() {
        Utilities.logD("App On Stop/Backgrounded")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun applicationOnDestroy() {
        Utilities.logD("App On Destroy")
        // The block is set before the close.
        Model.getInstance().disconnectWebSocketUntilFurtherNotice()
        Model.getInstance().closeWebSocket()
    }
}
