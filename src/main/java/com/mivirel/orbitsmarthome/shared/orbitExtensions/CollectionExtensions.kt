package com.mivirel.orbitsmarthome.shared.orbitExtensions

/**
 * Given an (anonymous) collection, a predicate and a function it erases every collection item
 * that matches the given predicate and calls the function with the original index of the removed item.
 */
fun <T> MutableIterable<T>.removeIfAndUseIndex(predicate: (T) -> Boolean, func: (Int) -> (Unit)) {
    val iterator = this.iterator()
    var i = 0
    while (iterator.hasNext()) {
        if (predicate(iterator.next())) {
            iterator.remove()
            func(i)
        }
        // i counts original positions and keeps rising past removed items. Removing b and c from
        // [a, b, c] calls func(1) then func(2).
        i++
    }
}
