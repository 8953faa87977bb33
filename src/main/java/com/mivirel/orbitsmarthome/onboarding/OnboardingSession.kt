/*
 * Tracks a mesh id and a first-in, first-out queue of device type integers that are consumed one
 * at a time.
 */
package com.mivirel.orbitsmarthome.onboarding

import java.util.LinkedList
import java.util.Queue

class OnboardingSession {
    var meshId: String? = null
    private val sessionStack: Queue<Int> = LinkedList()

    fun addDevice(vararg types: Int) {
        for (deviceType in types) {
            sessionStack.add(deviceType)
        }
    }

    fun current() = sessionStack.peek() ?: 0

    /**
     * Removes the head and returns it, or returns 0 when the queue is empty, as current() does.
     */
    fun next() = sessionStack.poll() ?: 0

    fun count() = sessionStack.size

    fun empty() = sessionStack.isEmpty()

    fun clearTypes() = sessionStack.clear()
}
