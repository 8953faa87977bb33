/*
 * Supplies five tab fragments to a ViewPager, by position: calendar, timer devices, home, zones
 * and settings, with settings as the fallback for any other position. Only the page on screen is
 * resumed. Timer, zones and home pages are rebuilt when the data set changes, and the adapter
 * records the primary page so callers can reach it.
 */
package com.mivirel.orbitsmarthome.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivirel.orbitsmarthome.calendar.CalendarFragment;
import com.mivirel.orbitsmarthome.settings.SettingsFragment;
import com.mivirel.orbitsmarthome.timer.TimerDevicesFragment;
import com.mivirel.orbitsmarthome.zones.ZonesFragment;

class HomeTabPagerAdapter extends FragmentPagerAdapter {

    private static final int NUM_FRAGMENTS = 5;


     private Fragment mCurrentFragment;

    HomeTabPagerAdapter(FragmentManager fm) {
        // With this behaviour only the current page is resumed; off-screen pages are held at
        // STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate these three pages on
        // notifyDataSetChanged, while the others keep the default handling.
        if (object instanceof TimerDevicesFragment || object instanceof ZonesFragment
                || object instanceof HomeTabsFragment) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return CalendarFragment.Companion.newInstance();
            case 1:
                return TimerDevicesFragment.Companion.newInstance();
            case 2:
                return HomeTabsFragment.newInstance(true);
            case 3:
                return ZonesFragment.newInstance(false);
            default:
                return SettingsFragment.newInstance();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The reference is updated each time the pager marks a page primary, so it follows the
        // visible page.
        if (mCurrentFragment != object && object instanceof Fragment) {
            mCurrentFragment = (Fragment) object;
        }
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getCount() {
        return NUM_FRAGMENTS;
    }
}
