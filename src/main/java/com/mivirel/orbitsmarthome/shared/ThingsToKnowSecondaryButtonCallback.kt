/*
 * Lets the host activity react when a tip's second button is pressed.
 */
package com.mivirel.orbitsmarthome.shared

interface ThingsToKnowSecondaryButtonCallback {
    fun onSecondaryButtonClicked(state: ThingsToKnowFragment.ThingToKnowTipState)
}
