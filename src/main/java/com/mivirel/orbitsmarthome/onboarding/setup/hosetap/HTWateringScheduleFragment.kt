/*
 * Collects the schedule type and its details for a hose-tap program during onboarding. The host
 * activity must implement HTOnNextClickedInterface. On each resume the fragment asks the host for
 * the current program and fills the schedule view from it. Next validates the chosen schedule and
 * hands this fragment back to the host through onNextClicked, and the host can then call
 * updateProgram to copy the view's values into a Program. The view's isIntervalStartDateEnabled
 * flag decides which dates get written: the interval start date, or the program's start and end
 * dates.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtWateringScheduleBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class HTWateringScheduleFragment : OrbitFragment(R.layout.fragment_ht_watering_schedule), View.OnClickListener, ProgramUpdater {
    private val binding: FragmentHtWateringScheduleBinding by viewBinding(FragmentHtWateringScheduleBinding::bind)

    private var mOnNextListener: HTOnNextClickedInterface? = null

    /**
     * Fails fast at attach time if the host does not implement the interface, and rethrows with a
     * message that names the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mOnNextListener = context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement HTOnNextClickedInterface")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference means later clicks or resumes cannot call into an activity
        // this fragment has left.
        mOnNextListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.ht_watering_days_title)
        binding.wateringSchedule.setFragment(this)
        binding.nextButton.setOnClickListener(this)
        // The interval start date field is used only when the timer does not use program-level
        // start and end dates. With no active timer, the view keeps its default.
        Model.getInstance().getActiveTimer()?.let { timer ->
            binding.wateringSchedule.isIntervalStartDateEnabled = !timer.isProgramStartEndDateEnabled
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the view shows the host's current program again, for
        // example after the user returns from a later step. If the host returns null, nothing is
        // filled in.
        mOnNextListener?.onRequestProgram()?.let { program ->
            binding.wateringSchedule.setScheduleType(program.runType)
            when (program.runType) {
                BaseProgram.RunType.INTERVAL -> {
                    if (binding.wateringSchedule.isIntervalStartDateEnabled) {
                        // The interval start is loaded only while that field is in use.
                        binding.wateringSchedule.intervalStartDate = program.getIntervalStart(null)
                    }
                }
                BaseProgram.RunType.WEEK_DAYS -> {
                    binding.wateringSchedule.setScheduleDays(program.weekdays)
                }
                else -> {
                }
            }

            (device as? SprinklerTimer)?.let { sprinklerTimer ->
                if (sprinklerTimer.isProgramStartEndDateEnabled) {
                    // For a device with program start and end dates, those dates are shown
                    // instead. Turning the interval field off makes updateProgram write startDate
                    // and endDate.
                    binding.wateringSchedule.startDate = program.startDate
                    binding.wateringSchedule.endDate = program.endDate
                    binding.wateringSchedule.isIntervalStartDateEnabled = false
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next_button -> {
                // This stays false for schedule types not listed below, so Next does nothing for
                // them and shows no toast.
                var runTypeValidated = false
                when (binding.wateringSchedule.getScheduleType()) {
                    // These types need no further input from the user.
                    BaseProgram.RunType.EVEN_DAYS, BaseProgram.RunType.ODD_DAYS, BaseProgram.RunType.RUN_ONCE -> {
                        runTypeValidated = true
                    }
                    BaseProgram.RunType.INTERVAL -> {
                        runTypeValidated = if (binding.wateringSchedule
                                        .isIntervalStartDateEnabled) {
                            binding.wateringSchedule.intervalStartDate != null
                        } else {
                            binding.wateringSchedule.intervalStartDate != null
                        }
                        if (!runTypeValidated) {
                            showToast(R.string.program_incomplete_interval_start)
                        }
                    }
                    BaseProgram.RunType.WEEK_DAYS -> {
                        // A week-days schedule is valid once at least one day is selected. If
                        // every entry is false, a toast is shown and the user stays on this step.
                        val days = binding.wateringSchedule.getScheduleDays()
                        for (day in days) {
                            if (day) {
                                runTypeValidated = true
                                break
                            }
                        }
                        if (!runTypeValidated) {
                            showToast(R.string.program_incomplete_type)
                        }
                    }
                    else -> {
                    }
                }
                // The host moves on only after validation passes.
                if (runTypeValidated) {
                    mOnNextListener?.onNextClicked(this)
                }
            }
        }
    }


    /**
     * runType is set first, then only the fields that belong to that type, so fields of other
     * types stay as they were on the program.
     */
    override fun updateProgram(program: Program) {
        program.runType = binding.wateringSchedule.getScheduleType()
        when (binding.wateringSchedule.getScheduleType()) {
            BaseProgram.RunType.INTERVAL -> {
                program.interval = binding.wateringSchedule.getInterval()
                program.setStartDate(binding.wateringSchedule.intervalStartDate)
            }
            BaseProgram.RunType.WEEK_DAYS -> {
                program.weekdays = binding.wateringSchedule.getScheduleDays()
            }
            else -> {
            }
        }

        // Runs after the switch, so with the interval field off this start date replaces any
        // interval start set above. For example, INTERVAL with the field off calls setStartDate
        // twice, and the second call wins.
        if (!binding.wateringSchedule.isIntervalStartDateEnabled) {
            program.setStartDate(binding.wateringSchedule.startDate)
            program.endDate = binding.wateringSchedule.endDate
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return HTWateringScheduleFragment()
        }
    }
}
