package com.mivirel.orbitsmarthome.remote

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.mivirel.orbitsmarthome.model.Model
import java.lang.ref.WeakReference

/**
 * Pager adapter used to display the page of zone stations available on the Remote Activity.
 * Each page is represented with a RemoteZoneFragment.
 */
class RemoteZonePagerAdapter(fm: FragmentManager,
                             private val mUsedZones: IntArray?,
                             private var mIsRunning: Boolean) : FragmentPagerAdapter(fm) {

    /**
     * Contains all fragments that have been created but were then retrieved as null.
     * Stores fragment positions in the parent view pager.
     */
    private val mUnreachableFragmentIndices = ArrayList<Int>()

    private val mRegisteredFragments = SparseArray<WeakReference<Fragment?>>()

    /**
     * Contains the # of pages needed to display every station
     */
    private var mCount: Int = 0

    /**
     * Get the length of the adapter
     *
     * @return int
     */
    override fun getCount(): Int {
        val instance = Model.getInstance()
        val activeTimer = instance.activeTimer
        if (activeTimer != null) {
            // Ceiling division by six stations per page: 13 zones give 3 pages, 6 give 1, and 0
            // give 0.
            var remainingStations = activeTimer.zones.size
            var count = 0
            while (true) {
                if (remainingStations <= 0) {
                    break
                }
                count += 1
                remainingStations -= 6
            }
            // Cached so that with no active timer the page count stays the same.
            mCount = count
            return mCount
        } else {
            // Return the prior count
            return mCount
        }
    }

    override fun getItem(position: Int): Fragment {
        // Ignore restoring state of fragments that could not be reached
        val createdFragment = RemoteZoneFragment.newInstance(getZoneStart(position), mUsedZones, mIsRunning)
        // Pages that clearZones could not reach are built without restoring saved state, so they
        // do not come back with cells that should have been cleared.
        if (mUnreachableFragmentIndices.removeAll { it == position }) {
            createdFragment.ignoreRestoreState()
        }
        return createdFragment
    }

    override fun getItemPosition(`object`: Any): Int {
        // Causes the Fragment to be re-created on notifyDataSetChanged()
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Weak references keep this map from holding fragments the pager has let go. Entries are
        // keyed by page position.
        val wr = WeakReference(fragment) as WeakReference<Fragment?>
        mRegisteredFragments.put(position, wr)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Dropped before the fragment is torn down, so the loops below no longer reach this page.
        mRegisteredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun clearZones() {
        // Only covers the page count from the last getCount call.
        for (i in 0 until mCount) {
            val wr = mRegisteredFragments[i, null]
            val fragment = wr?.get()
            if (fragment != null) {
                val zoneFragment: RemoteZoneFragment? = wr.get() as RemoteZoneFragment?
                zoneFragment?.resetCells()
            } else {
                // Recorded so that getItem makes this page skip restoring state when it is
                // rebuilt.
                mUnreachableFragmentIndices.add(i)
            }
        }
    }

    /*
     * Reset the cells of every page, except the given stations.
     */
    fun clearZonesExcept(stations: IntArray?) {
        for (i in 0 until mCount) {
            val wr = mRegisteredFragments[i, null]
            val fragment = wr?.get()
            if (fragment != null) {
                val zoneFragment: RemoteZoneFragment? = wr.get() as RemoteZoneFragment?
                zoneFragment?.resetCells(stations)
            } else {
                mUnreachableFragmentIndices.add(i)
            }
        }
    }

    fun setIsRunning(isRunning: Boolean) {
        mIsRunning = isRunning
        for (i in 0 until mCount) {
            val wr = mRegisteredFragments[i, null]
            val zoneFragment: RemoteZoneFragment? = wr?.get() as RemoteZoneFragment?
            zoneFragment?.setIsRunning(mIsRunning)
        }
    }

    fun setCellDisabled(cellStation: Int?) {
        // A null station does nothing.
        cellStation?.let {
            for (i in 0 until mCount) {
                val wr = mRegisteredFragments[i, null]
                val zoneFragment: RemoteZoneFragment? = wr?.get() as? RemoteZoneFragment
                // Stops at the first page whose fragment reports that it took the station.
                if (zoneFragment != null && zoneFragment.setCellDisabled(it)) {
                    return
                }
            }
        }
    }

    /**
     * Maps position in adapter to station positions
     * Number of stations per page = 6
     *
     * @param position int
     * @return int
     */
    private fun getZoneStart(position: Int): Int {
        // $position * 6 is the equals the start position of the array
        return position * 6
    }
}
