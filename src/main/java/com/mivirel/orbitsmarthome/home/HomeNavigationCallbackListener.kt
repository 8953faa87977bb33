package com.mivirel.orbitsmarthome.home

/**
 * Implemented by HomeFragment, the parent of the message and running views, so that either child
 * can switch the schedule card back to the message view or start the disconnected countdown.
 */
interface HomeNavigationCallbackListener {
    fun showMessageViewFragment()

    fun beginDisconnectHandler(delay: Int)
}
