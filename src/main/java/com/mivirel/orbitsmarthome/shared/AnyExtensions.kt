package com.mivirel.orbitsmarthome.shared

/**
 * Sleeps the current thread safely
 *
 * @param durationMillis duration to sleep in milliseconds
 */
fun threadSleep(durationMillis: Long) {
    try {
        // An interrupt ends the sleep early and is swallowed, so the caller gets no signal of it.
        Thread.sleep(durationMillis)
    } catch (ignored: Exception) {
    }
}

/**
 * Performs a null-safe equals() check between two objects
 *
 * @param a first object
 * @param b second object
 * @return true if the objects are equal, false otherwise
 */
fun equals(a: Any?, b: Any?): Boolean {
    return Utilities.equals(a, b)
}
