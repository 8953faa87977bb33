/*
 * Callback that receives the current ZoneSmartAttrFragment.SmartSections value through onNext.
 */
package com.mivirel.orbitsmarthome.zones.detail.attributes

interface OnNextSmartListener {
    fun onNext(current: ZoneSmartAttrFragment.SmartSections)
}
