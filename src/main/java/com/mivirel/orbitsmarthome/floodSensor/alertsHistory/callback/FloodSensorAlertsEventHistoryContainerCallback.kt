/*
 * Defines the page-change listener contract for the alerts event history container.
 */
package com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback

import androidx.viewpager.widget.ViewPager

interface FloodSensorAlertsEventHistoryContainerCallback : ViewPager.OnPageChangeListener
