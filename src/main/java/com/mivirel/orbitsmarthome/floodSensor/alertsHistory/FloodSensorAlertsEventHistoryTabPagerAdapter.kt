/*
 * Supplies the two-page flood sensor alerts and event history pager and remembers which page
 * fragment is shown. The pager calls getItem only when it has no fragment for a position, and
 * calls setPrimaryItem each time the shown page changes. getCount and getPageTitle both come from
 * the titles list.
 */
package com.mivirel.orbitsmarthome.floodSensor.alertsHistory

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivirel.orbitsmarthome.floodSensor.alerts.FloodSensorAlertsFragment
import com.mivirel.orbitsmarthome.floodSensor.history.FloodSensorEventHistoryFragment
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeScreenFragment

/**
 * Pages of the alerts and event history container: 0 is alerts, 1 is event history; titles holds
 * one tab title per page in that order.
 */
class FloodSensorAlertsEventHistoryTabPagerAdapter(fm: FragmentManager, private val titles: List<String>) :
    FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
    /**
     * Null whenever the shown page is not a FloodSensorHomeScreenFragment.
     */
    var currentFragment: FloodSensorHomeScreenFragment? = null
        private set

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FloodSensorAlertsFragment.newInstance()
            else -> FloodSensorEventHistoryFragment.newInstance()
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        // setPrimaryItem runs again on each layout pass, so the field is only reassigned when the
        // shown object changes.
        if (currentFragment !== `object`) {
            currentFragment = if (`object` is FloodSensorHomeScreenFragment) `object` else null
        }
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getCount(): Int = titles.size
}
