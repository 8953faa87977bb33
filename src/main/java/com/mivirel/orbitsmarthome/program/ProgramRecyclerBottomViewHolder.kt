/*
 * Shows a program's watering-budget slider and watering-schedule view in a RecyclerView row, with
 * the fragment registered as listener for both. The constructor seeds the slider and decides once,
 * from the active timer, whether the schedule uses an interval start date. onBindView then fills
 * the schedule from a Program and reads that flag to pick which dates to set.
 */
package com.mivirel.orbitsmarthome.program

import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramBottomBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext

class ProgramRecyclerBottomViewHolder(val binding: ViewHolderProgramBottomBinding, program: Program, fragment: ProgramCoreFragment) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The slider value is only set here: onBindView never updates it, so it keeps the budget
        // of the program passed at construction.
        binding.programWateringBudget.value = program.getWateringBudget(null).toFloat()
        binding.programWateringBudget.addOnChangeListener(fragment)
        // The label shows the slider value cut to a whole number, so 87.6 appears as 87.
        binding.programWateringBudget.setLabelFormatter {
            return@setLabelFormatter String.format(getContext().getString(R.string.program_budget_format), it.toInt())
        }

        binding.waterBudgetSliderLabels.funSlider = binding.programWateringBudget
        binding.waterBudgetSliderLabels.setStrings(arrayOf(getContext().getString(R.string.program_min_water_budget),getContext().getString(R.string.program_max_water_budget)))

        binding.wateringScheduleView.setFragment(fragment)
        binding.wateringScheduleView.onWateringScheduleUpdatedListener = fragment

        val timer: SprinklerTimer? = Model.getInstance().activeTimer
        // No active timer, or one with program start/end dates off, enables the interval start
        // date; this is evaluated once per holder.
        binding.wateringScheduleView.isIntervalStartDateEnabled = timer == null || !timer.isProgramStartEndDateEnabled
    }

    fun onBindView(program : Program, enabled: Boolean) {
        // RUN_ONCE and NOT_SET set nothing, so a reused holder keeps the schedule type from its
        // previous bind.
        when (program.runType) {
            BaseProgram.RunType.EVEN_DAYS -> binding.wateringScheduleView.setScheduleType(program.runType)
            BaseProgram.RunType.ODD_DAYS -> binding.wateringScheduleView.setScheduleType(program.runType)
            BaseProgram.RunType.WEEK_DAYS -> {
                binding.wateringScheduleView.setScheduleType(program.runType)
                binding.wateringScheduleView.setScheduleDays(program.weekdays)
            }
            BaseProgram.RunType.INTERVAL -> {
                binding.wateringScheduleView.setScheduleType(program.runType)
                // A positive intervalHours wins and is passed with true, so 6 gives setInterval(6,
                // true); otherwise the day interval is passed with false.
                if (program.intervalHours > 0) {
                    binding.wateringScheduleView.setInterval(program.intervalHours, true)
                } else {
                    binding.wateringScheduleView.setInterval(program.interval, false)
                }
                binding.wateringScheduleView.intervalStartDate = program.getIntervalStart(null)
            }
            BaseProgram.RunType.RUN_ONCE, BaseProgram.RunType.NOT_SET -> { }
        }

        // Only reached when the flag set in init is off, that is when the active timer has program
        // start/end dates on.
        if (!binding.wateringScheduleView.isIntervalStartDateEnabled) {
            binding.wateringScheduleView.startDate = program.startDate
            binding.wateringScheduleView.endDate = program.endDate
        }

        binding.wateringScheduleView.isEnabled = enabled
        binding.programWateringBudget.isEnabled = enabled
    }
}
