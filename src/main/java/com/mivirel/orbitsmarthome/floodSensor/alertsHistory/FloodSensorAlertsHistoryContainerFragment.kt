/*
 * Hosts a pager with two titled pages, alerts and event history, under a toolbar and a tab layout.
 * onCreate builds the view model, sets the titles and then sets the pager adapter on the child
 * fragment manager. The layout is bound to both the view model and a page-change callback, which
 * keeps the toolbar title and the selected tab in step with the visible page. The home screen's
 * refreshData is passed on to whichever pager fragment is current.
 */
package com.mivirel.orbitsmarthome.floodSensor.alertsHistory

import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFloodSensorAlertEventContainerBinding
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.callback.FloodSensorAlertsEventHistoryContainerCallback
import com.mivirel.orbitsmarthome.floodSensor.alertsHistory.viewModel.FloodSensorAlertsEventHistoryContainerViewModel
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeActivity
import com.mivirel.orbitsmarthome.floodSensor.home.FloodSensorHomeScreenFragment
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class FloodSensorAlertsHistoryContainerFragment : OrbitFragment(R.layout.fragment_flood_sensor_alert_event_container), FloodSensorHomeScreenFragment {

    companion object {
        fun newInstance(): FloodSensorAlertsHistoryContainerFragment {
            return FloodSensorAlertsHistoryContainerFragment()
        }
    }

    private val binding by viewBinding(FragmentFloodSensorAlertEventContainerBinding::bind)

    private lateinit var viewModel: FloodSensorAlertsEventHistoryContainerViewModel

    private val callBack =  object :  FloodSensorAlertsEventHistoryContainerCallback {

        override fun onPageSelected(position: Int) {
            // The page position indexes the titles set in onCreate, so position 1 shows the event
            // history title.
            binding.floodSensorAlertEventHistoryToolbar.root.title = viewModel.titles[position]
            binding.floodSensorAlertsEventHistoryTabLayout.getTabAt(position)?.select()
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel= FloodSensorAlertsEventHistoryContainerViewModel()

        viewModel.setPagerTitles(listOf(
                getString(R.string.title_alerts),
                getString(R.string.title_event_history)
        ))

        viewModel.setPagerAdapter(childFragmentManager)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts on the alerts title until a page change sets another one.
        binding.floodSensorAlertEventHistoryToolbar.root.title = getString(R.string.title_alerts)
        binding.floodSensorEventHistoryContainerViewModel = viewModel
        binding.callback = callBack
    }

    override fun onResume() {
        super.onResume()
        // Arriving from an alert dialog always shows the first (alerts) page
        if((requireActivity() as FloodSensorHomeActivity).navigatingFromAlertDialog) {
            (requireActivity() as FloodSensorHomeActivity).navigatingFromAlertDialog = false
            // Sets the alerts title and selects the first tab.
            callBack.onPageSelected(0)
        }
    }

    override fun refreshData() {
        // Does nothing when the adapter has no current fragment.
        viewModel.pagerAdapter.currentFragment?.refreshData()
    }


}
