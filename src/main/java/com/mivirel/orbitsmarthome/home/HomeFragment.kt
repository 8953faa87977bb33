package com.mivirel.orbitsmarthome.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment

/**
 * The "Schedule" tab of the home screen. It shows the running program of the active timer while
 * one runs (HomeRunningViewFragment), and the next watering and delay messages otherwise
 * (HomeMessageViewFragment).
 */
class HomeFragment : OrbitFragment(R.layout.fragment_home), HomeNavigationCallbackListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Model.getInstance().activeTimer?.timerStatus?.isRunning == true) {
            showRunningViewFragment()
        } else {
            showMessageViewFragment()
        }
    }

    fun showRunningViewFragment() {
        showChildFragment(HomeRunningViewFragment.newInstance(), HomeRunningViewFragment.HOME_RUNNING_TAG)
    }

    override fun showMessageViewFragment() {
        showChildFragment(HomeMessageViewFragment.newInstance(), HomeMessageViewFragment.HOME_MESSAGE_TAG)
    }

    /**
     * Asks the tabs fragment to check for a disconnected timer after the delay.
     */
    override fun beginDisconnectHandler(delay: Int) {
        (parentFragment as? HomeTabsFragment)?.startDisconnectHandler(delay)
    }

    /**
     * The timer stayed disconnected: the message view shows only the disconnected message.
     */
    fun updateMessageViewPagerDisconnected() {
        val messageFragment =
            childFragmentManager.findFragmentByTag(HomeMessageViewFragment.HOME_MESSAGE_TAG) as? HomeMessageViewFragment
        if (messageFragment == null || !messageFragment.isFragmentActive) return
        val pagerAdapter = NextWateringPagerAdapter()
        pagerAdapter.addWateringString(getString(R.string.welcome_message_disconnected))
        messageFragment.binding.homeNextWateringViewPager.adapter = pagerAdapter
        messageFragment.binding.nextWateringCircleIndicator.setViewPager(messageFragment.binding.homeNextWateringViewPager)
    }

    private fun showChildFragment(fragment: Fragment, tag: String) {
        if (!isFragmentActive) return
        childFragmentManager.beginTransaction()
            .replace(R.id.home_fragment_frame_layout, fragment, tag)
            .commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }
}
