/*
 * Binds one row of the water report filter list to either a Zone or a WaterReportProgramData,
 * filling in the name, icon, subtitle and checkbox. Checkbox clicks go back through
 * OnFilterItemListener with the row's item and the checkbox state read at click time. Zone rows
 * take their checked state from the caller, while program rows read isSelected from the data. The
 * program icon is a lightbulb, a manual icon or the uppercased letter, depending on the active
 * timer from Model and on the letter itself. Each bind sets a new click listener, so a recycled
 * holder reports the item it was last bound to.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewWaterFilterItemBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import java.util.Locale

class WaterReportFilterViewHolder(
    private val binding: ViewWaterFilterItemBinding,
    private val listener: OnFilterItemListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Callbacks that receive the clicked item and the new checked value; a row calls only the
     * method for its own kind of item.
     */
    interface OnFilterItemListener {
        fun onZoneItemFilterListener(zone: Zone, filter: Boolean)
        fun onProgramItemFilterListener(data: WaterReportProgramData, filter: Boolean)
    }

    fun onBindView(
        context: Context,
        zone: Zone,
        hideBorder: Boolean,
        isChecked: Boolean
    ) {

        binding.apply {

            filterItemName.text = zone.name
            // Zone icons always get the same blue fill and border, whichever zone is shown.
            filterItemIcon.contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.blue_background)
            filterItemIcon.borderColor = OrbitCache.Colors.getColor(context, R.color.blue_background)
            // The station number is both the icon text and the argument formatted into the
            // default_zone_name subtitle.
            filterItemIcon.contentText = zone.station.toString()
            filterItemSubText.text =
                context.getString(R.string.default_zone_name , zone.station)

            filterItemCheck.isChecked = isChecked

            // The state is read inside the click handler rather than captured at bind time, so the
            // callback gets the value after the click.
            filterItemCheck.setOnClickListener {
                listener.onZoneItemFilterListener(zone, filterItemCheck.isChecked)
            }

            // The border is hidden for the last row and shown again for every other row.
            if (hideBorder) {
                bottomBorder.visibility = View.GONE
            } else {
                bottomBorder.visibility = View.VISIBLE
            }
        }
    }

    fun onBindView(
        context: Context,
        data: WaterReportProgramData,
        hideBorder: Boolean,
    ) {

        binding.apply {

            filterItemName.text = data.programName
            // The fill and border colour both come from the program letter, so every program with
            // the same letter looks the same.
            filterItemIcon.contentBackgroundColor = WaterReportUtils.mapProgramLetterToColor(data.programLetter)
            filterItemIcon.borderColor = WaterReportUtils.mapProgramLetterToColor(data.programLetter)



            val activeTimer = Model.getInstance().getActiveTimer()
            // Because && binds tighter than ||, this reads as (smart slot on the active timer) or
            // (letter equals program_s), so the program_s letter takes this branch even when there
            // is no active timer.
            if (activeTimer != null && activeTimer.isSlotSmart(data.programLetter) || data.programLetter == OrbitApplication.context.getString(R.string.program_s)){
                filterItemIcon.contentDrawable = OrbitCache.Drawables.getDrawable(
                        OrbitApplication.context,
                        R.drawable.ic_lightbulb_white
                    )
                filterItemIcon.contentPadding = OrbitApplication.context.resources.getDimension(R.dimen.button_padding_extra_small)
                // The text is cleared so only the drawable shows; the subtitle then repeats the
                // program name instead of a letter label.
                filterItemIcon.contentText = ""
                filterItemSubText.text = data.programName
            } else if (data.programLetter == "manual") {
                filterItemIcon.contentDrawable = OrbitCache.Drawables.getDrawable(
                        OrbitApplication.context,
                        R.drawable.manual_program_icon
                    )
                filterItemIcon.contentPadding = OrbitApplication.context.resources.getDimension(R.dimen.button_padding_extra_small)
                filterItemIcon.contentText = ""
                filterItemSubText.text = data.programName
            } else {
                // For example, letter "a" shows "A" in the icon and is passed as "A" into the
                // home_program_letter subtitle.
                filterItemIcon.contentText = data.programLetter.uppercase(Locale.getDefault())
                filterItemSubText.text =
                    context.getString(R.string.home_program_letter , data.programLetter.uppercase(Locale.getDefault()))
            }

            filterItemCheck.isChecked = data.isSelected

            filterItemCheck.setOnClickListener {
                listener.onProgramItemFilterListener(data, filterItemCheck.isChecked)
            }

            if (hideBorder) {
                bottomBorder.visibility = View.GONE
            }
        }
    }
}
