/*
 * Lets the user view and edit a zone's sprinkler head count. The zone's station number arrives in
 * the argument bundle built by newInstance and is read in onCreate. onViewCreated looks up the
 * zone on the active timer, seeds headNumberCount, and wires the toolbar, the plus and minus cells
 * and the start and stop watering buttons. Edits stay in headNumberCount and are written back to
 * the zone only when onBackPressed runs. While the timer is manually watering and the current
 * program reports isStationOnlyRuntime for this station, a main-thread loop rewrites the stop
 * button once a second with the remaining minutes and seconds.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Button
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHeadNumberBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.LongPressClicker
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.zones.detail.ZoneDetailActivity
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class HeadNumberFragment: OrbitFragment(R.layout.fragment_head_number) {
    private val binding by viewBinding(FragmentHeadNumberBinding::bind)
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    private var station: Int = -1
    /**
     * Working copy of the count, kept between 0 and 99 by changeHeadNumberBy; a stored value above
     * 99 is shown as is and can then only go down.
     */
    private var headNumberCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in newInstance.
        station = arguments?.getInt("zone station") ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no active timer or no zone for this station, the view is left without text or
        // listeners.
        val timer = Model.getInstance().activeTimer ?: return
        val zone = timer.getZone(station) ?: return
        val toolbar = binding.headNumberToolbar.root
        toolbar.subtitle = zone.name
        toolbar.inflateMenu(R.menu.menu_smart_done)
        setupToolbar(toolbar, R.string.zone_head_number)
        if (Model.getInstance().isTimerManuallyWatering(timer)) {
            val program = timer.currentProgram
            if (program?.isStationOnlyRuntime(station) == true) {
                startCountdownTimer()
            }
        }
        binding.headNumberToolbar.root.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.advanced_smart_done) {
                // Done only sends the activity down its back path; the listener itself still
                // returns false.
                activity?.onBackPressed()
            }
            false
        }
        binding.startWatering.setOnClickListener {
            // Opens the duration picker seeded with ZoneDetailActivity.TEST_DURATION for this
            // zone.
            val fragment = TimeSliderDialogFragment.newInstance(ZoneDurationItem(zone, ZoneDetailActivity.TEST_DURATION),
                true, false, timer.isSecondsEnabled)
            getFm()?.let { fragment.show(it, "duration picker") }
        }
        binding.stopWatering.setOnClickListener {
            it.visibility = View.GONE
            binding.startWatering.visibility = View.VISIBLE
            // The buttons are swapped here before the model is asked to stop, so the UI does not
            // wait on the model.
            Model.getInstance().startManualZones(null)
        }
        headNumberCount = zone.sprinklerCount
        // A negative stored count is shown and edited as 0.
        if (headNumberCount < 0) {
            headNumberCount = 0
        }
        binding.headNumberCount.text = String.format(getString(R.string.zone_head_number_count), headNumberCount)
        // The station number is first formatted into zone_detail_info, and that text is then
        // placed into the header question.
        binding.headNumberHeaderQuestion.text = String.format(getString(R.string.zone_head_number_header_question), String.format(getString(R.string.zone_detail_info), station))
        binding.headNumberIncreaseCellView.setOnClickListener { changeHeadNumberBy(1) }
        binding.headNumberIncreaseCellView.setOnTouchListener(LongPressClicker())
        binding.headNumberDecreaseCellView.setOnClickListener { changeHeadNumberBy(-1) }
        binding.headNumberDecreaseCellView.setOnTouchListener(LongPressClicker())
    }

    override fun onBackPressed(): Boolean {
        val timer = Model.getInstance().activeTimer
        if (timer != null) {
            val zone = timer.getZone(station)
            // If the zone is gone, nothing is saved, but true is still returned.
            zone?.sprinklerCount = headNumberCount
        }
        return true
    }

    private fun changeHeadNumberBy(changeBy: Int) {
        val newValue = headNumberCount + changeBy
        // Out-of-range steps are dropped silently: 99 + 1 = 100 and 0 - 1 = -1 both leave the
        // count unchanged.
        if (newValue < 0 || newValue > 99) {
            return
        }
        headNumberCount = newValue
        binding.headNumberCount.text = String.format(getString(R.string.zone_head_number_count), headNumberCount)
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    fun startCountdownTimer() {
        binding.startWatering.visibility = View.GONE
        binding.stopWatering.visibility = View.VISIBLE
        binding.stopWatering.text = getString(R.string.stop)
        binding.stopWatering.let {
            // The runnable holds the button only weakly, so the posted loop does not keep the view
            // alive after it is destroyed.
            val stopRef = WeakReference<Button>(it)
            // A main-looper handler keeps every text update on the UI thread.
            val handler = Handler(Looper.getMainLooper())
            val countDownTimer = object : Runnable {
                override fun run() {
                    val timer = Model.getInstance().activeTimer

                    // If there is no active timer, or this fragment is not active, stop looping.
                    if (!isFragmentActive(activity) || timer == null) {
                        return
                    }

                    // Example: 125 seconds left gives 125 / 60 = 2 minutes and 125 % 60 = 5
                    // seconds in the label.
                    val timeLeft = timer.timerStatus.getCurrentStationTimeLeft().roundToInt()

                    // the button has been garbage collected.
                    if (stopRef.get() == null) {
                        return
                    }

                    if (timeLeft > 0) {
                        // If there is still time left on the current timer allocation
                        stopRef.get()?.text = getString(R.string.stop_and_countdown, timeLeft / 60, timeLeft % 60)
                        // The runnable reposts itself each second. The loop ends when time runs
                        // out, when the fragment is no longer active, or when the button is
                        // collected.
                        handler.postDelayed(this, 1000)
                    } else {
                        // Otherwise set the countdown back to normal
                        stopRef.get()?.text = getString(R.string.stop)
                    }
                }
            }
            // start after a delay
            handler.postDelayed(countDownTimer, 1000)
        }
    }

    companion object {
        /**
         * Stores the station under "zone station", the key that onCreate reads back.
         */
        fun newInstance(station: Int): HeadNumberFragment {
            val headNumberFragment = HeadNumberFragment()
            val args = Bundle()
            args.putInt("zone station", station)
            headNumberFragment.arguments = args
            return headNumberFragment
        }
    }
}
