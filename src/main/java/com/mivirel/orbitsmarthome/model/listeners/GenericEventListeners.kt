/*
 * Keeps the watcher list behind the event singletons. Copy-on-write storage lets watchers be added
 * or removed while a notification loop iterates.
 */
package com.mivirel.orbitsmarthome.model.listeners

import java.util.concurrent.CopyOnWriteArrayList

abstract class GenericEventListeners<T> {

    private val backing: MutableList<T?> = CopyOnWriteArrayList()

    protected val listeners: List<T?>
        get() = backing


    /**
     * Duplicates aren't checked, so a watcher added twice is called twice.
     */
    fun add(watcher: T): Boolean {
        return backing.add(watcher)
    }

    fun remove(watcher: T): Boolean {
        return backing.remove(watcher)
    }

    fun clear() {
        backing.clear()
    }
}
