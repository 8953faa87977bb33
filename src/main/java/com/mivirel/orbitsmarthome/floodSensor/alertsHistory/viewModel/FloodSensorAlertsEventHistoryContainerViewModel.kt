/*
 * Holds the tab titles and the pager adapter for the alerts event history container. The titles
 * and adapter live in a ViewModel, so they outlive the screen that set them.
 */
package com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel

import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsEventHistoryTabPagerAdapter

class FloodSensorAlertsEventHistoryContainerViewModel : ViewModel() {

    lateinit var titles: List<String>
    lateinit var pagerAdapter: FloodSensorAlertsEventHistoryTabPagerAdapter

    /**
     * setPagerTitles must run first: titles is lateinit, and reading it here before it is assigned
     * throws.
     */
    fun setPagerAdapter(fragmentManager: FragmentManager) {
        this.pagerAdapter = FloodSensorAlertsEventHistoryTabPagerAdapter(fragmentManager, titles)
    }

    fun setPagerTitles(titles: List<String>) {
        this.titles = titles
    }
}
