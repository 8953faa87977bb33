/*
 * Supplies the three pages of the flood sensor home pager: alerts history at 0, home tabs at 1 and
 * settings at 2. getPositionFromItem maps a fragment class back to those indexes. setPrimaryItem
 * records the shown page only when it is a FloodSensorHomeScreenFragment, so getCurrentFragment
 * returns null for any other page.
 */
package com.mivirel.orbitsmarthome.floodSensor.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.FloodSensorAlertsHistoryContainerFragment
import com.mivirel.orbitsmarthome.home.HomeTabsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment

class FloodSensorHomeTabPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
   private var currentFragment: FloodSensorHomeScreenFragment? = null


    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> FloodSensorAlertsHistoryContainerFragment.newInstance()
            1 -> HomeTabsFragment.newInstance(false)
            else -> SettingsFragment.newInstance()
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        // ViewPager calls this repeatedly for the same page, so the reference check skips
        // reassignment when nothing changed.
        if (currentFragment !== `object`) {
            currentFragment = if (`object` is FloodSensorHomeScreenFragment) `object` else null
        }
    }

    fun getCurrentFragment(): FloodSensorHomeScreenFragment? {
       return currentFragment
    }

    fun getPositionFromItem(fragment: Class<*>): Int {
        // Any class other than the two checked, such as HomeTabsFragment, falls through to
        // position 1.
        return if (fragment == FloodSensorAlertsHistoryContainerFragment::class.java) 0
        else if (fragment == SettingsFragment::class.java) 2
        else 1
    }

    override fun getCount(): Int = Companion.NUM_FRAGMENTS

    companion object {
        private const val NUM_FRAGMENTS = 3
    }
}
