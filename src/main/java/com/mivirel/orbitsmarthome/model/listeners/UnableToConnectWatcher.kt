/*
 * Callback invoked when a connection could not be made; it carries no details.
 */
package com.mivirel.orbitsmarthome.model.listeners

interface UnableToConnectWatcher {
    fun unableToConnect()
}
