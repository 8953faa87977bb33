package com.mivirel.orbitsmarthome.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeFragment
import com.mivirel.orbitsmarthome.home.ecommerce.ForYouFragment

/**
 * The two tabs of HomeTabsFragment: the schedule (or the flood sensors) and "For you". The pages
 * are found again by the FragmentPagerAdapter tags, "android:switcher:<pager id>:<position>".
 */
class HomeViewPagerAdapter(fm: FragmentManager, private val isIrrigation: Boolean) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            HomeTabsFragment.SCHEDULE_TAB_INDEX ->
                if (isIrrigation) HomeFragment.newInstance() else FloodSensorHomeFragment.newInstance()
            else -> ForYouFragment.newInstance()
        }
    }

    override fun getCount(): Int = 2
}
