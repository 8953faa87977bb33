package com.mivirel.orbitsmarthome.shared

/**
 * Sleeps the current thread safely
 *
 * @param durationMillis duration to sleep in milliseconds
 */
fun threadSleep(durationMillis: Long) {
    try {
        // An interrupt ends the sleep early, and the thread's interrupt flag is set again for the caller.
        Thread.sleep(durationMillis)
    } catch (e: Exception) {
        if (e is InterruptedException) Thread.currentThread().interrupt()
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
