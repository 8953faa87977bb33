/*
 * Binds the header row of one stacked run in the day detail list. Its title, smart icon and
 * background color come from the run's isSmart flag and activeLetter, and a tap anywhere on the
 * row calls the history listener. The three strings are read from resources once, when the holder
 * is built, and reused on every bind.
 */
package com.mivirel.orbitsmarthome.calendar.dayDetail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayDetailHeaderBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.networking.StackedWateringRunTime

class CalendarDayDetailHeaderViewHolder(
    private val binding: HolderCalendarDayDetailHeaderBinding,
    private val onHistoryButtonClickedListener: CalendarDayDetailAdapter.OnHistoryButtonClickedListener?
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    private val headerFormat: String = this.itemView.resources.getString(R.string.calendar_detail_header)
    private val smartHeaderName: String = this.itemView.resources.getString(R.string.calendar_detail_header_smart)
    private val manualProgramName: String = this.itemView.resources.getString(R.string.calendar_manual_program)

    init {
        binding.calendarDetailRelativeLayout.setOnClickListener(this)
    }

    fun onBindView(stackedWateringRunTime: StackedWateringRunTime) {
        if (stackedWateringRunTime.isSmart) {
            binding.calendarDetailHeaderText.text = smartHeaderName
            binding.calendarDetailSmartIcon.visibility = View.VISIBLE
        } else {
            // A letter such as "b" shows as "B", and with no letter the manual program name is
            // used. headerFormat gets that value first and the program's uiName second.
            val program = stackedWateringRunTime.activeLetter?.toUpperCase() ?: manualProgramName
            binding.calendarDetailHeaderText.text = String.format(
                headerFormat,
                program,
                stackedWateringRunTime.program.uiName)
            // INVISIBLE, unlike GONE, still keeps the icon's layout space.
            binding.calendarDetailSmartIcon.visibility = View.INVISIBLE
        }
        // Matching uses the exact lowercase letter, so an uppercase or null letter falls through
        // to gray. Only "d" also depends on isSmart: purple when not smart, blue when smart.
        val resColor = when (stackedWateringRunTime.activeLetter) {
            "a" -> {
                R.color.slot_a_program
            }
            "b" -> {
                R.color.slot_b_program
            }
            "c" -> {
                R.color.slot_c_program
            }
            "d" -> {
                if (!stackedWateringRunTime.isSmart) {
                    R.color.purple_button_background
                } else {
                    R.color.blue_background
                }
            }
            "e", "f", "g" -> {
                R.color.blue_background
            }
            else -> {
                R.color.gray_background
            }
        }

        binding.calendarDetailRelativeLayout.setOnClickListener(this)
        binding.calendarDetailRelativeLayout.setBackgroundColor(OrbitCache.Colors.getColor(this.itemView.context, resColor))
    }

    override fun onClick(v: View) {
        // The listener is nullable, so with none set a tap does nothing.
        this.onHistoryButtonClickedListener?.onHistoryButtonClicked()
    }
}
