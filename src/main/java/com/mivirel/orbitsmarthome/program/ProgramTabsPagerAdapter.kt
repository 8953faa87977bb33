/*
 * Pages through two program tabs and resumes only the visible fragment.
 */
package com.mivirel.orbitsmarthome.program

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProgramTabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Position 0 gets BasicProgramCoreFragment; any other position gets ProgramCoreFragment,
        // and with a count of 2 that is only position 1.
        return when (position) {
            0 -> BasicProgramCoreFragment.newInstance()
            else -> ProgramCoreFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return NUM_FRAGMENTS
    }

    companion object {
        private const val NUM_FRAGMENTS = 2
    }
}
