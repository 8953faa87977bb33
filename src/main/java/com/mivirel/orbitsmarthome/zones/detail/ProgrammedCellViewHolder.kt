/*
 * Binds one row of a zone's programme list: the program at the row position among the timer's
 * smart programs with the zone, followed by its enabled custom programs for that zone. onBindView
 * walks that combined list, counting positions only for programs that contain the zone. It then
 * sets the title, the duration, delete and warning visibility, the duration text and the bottom
 * margin. Clicks on the root and on the delete button both reach onClick, which passes the adapter
 * position, whether the clicked view is a CellView, and the context to the listener given to
 * setOnItemClickListener.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneDetailProgrammedCellBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.shared.ZoneDurationViewHolder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext
import com.mivirel.orbitsmarthome.shared.views.CellView

class ProgrammedCellViewHolder(val binding: ViewHolderZoneDetailProgrammedCellBinding) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    private var mOnItemClickListener: ZoneDurationViewHolder.OnItemClickListener? = null
    private var mDefaultLayoutParams: ViewGroup.LayoutParams? = null

    init {
        binding.root.setOnClickListener(this)
        binding.viewZoneDetailDelete.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    fun onBindView(position: Int, zoneStation: Int, zoneIsSmart : Boolean) {
        // With no active timer the row keeps whatever it showed from its previous binding.
        val timer = Model.getInstance().activeTimer ?: return

        val programs = timer.getSmartProgramsWithZone(zoneStation)
        programs.addAll(timer.getEnabledCustomPrograms(zoneStation))
        var correctedPosition = position
        // Example: position 1 over [A with zone, B without, C with zone]; A takes the count from 1
        // to 0, B is skipped with no decrement, and C is bound. A position past the end binds
        // nothing.
        for (program in programs) {
            if (!program.containsZone(zoneStation)) continue
            if (correctedPosition == 0) {
                var title = program.uiName
                // INVISIBLE keeps the duration and delete space in the layout, while the warning
                // is removed entirely.
                if (program.isSmart) {
                    title = itemView.context.getString(R.string.title_smart_watering)
                    binding.viewZoneDetailProgramDuration.visibility = View.INVISIBLE
                    binding.viewZoneDetailDelete.visibility = View.INVISIBLE
                    binding.viewZoneDetailProgramWarning.visibility = View.GONE
                } else {
                    binding.viewZoneDetailProgramDuration.visibility = View.VISIBLE
                    binding.viewZoneDetailDelete.visibility = View.VISIBLE

                    // The warning appears only for an enabled custom program in a visible slot
                    // while the zone itself is smart.
                    binding.viewZoneDetailProgramWarning.visibility =
                        if (zoneIsSmart && timer.isProgramInVisibleSlot(program) && program.isEnabled) View.VISIBLE
                        else View.GONE

                }
                binding.viewZoneDetailProgramName.text = title
                setProgramDuration(program, zoneStation)

                // Only the last program gets a 10 px bottom margin. This replaces the cell's
                // layout params with wrap-content ones; other rows get their original params back.
                if (programs.last() == program) {
                    // The original params are captured the first time this holder binds a last
                    // row; before that, the else branch has nothing to restore.
                    if (mDefaultLayoutParams == null) {
                        mDefaultLayoutParams = binding.programmedCell.layoutParams
                    }
                    val margins = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    margins.setMargins(0, 0, 0, 10)
                    binding.programmedCell.layoutParams = margins
                } else {
                    mDefaultLayoutParams?.let { binding.programmedCell.layoutParams = it }
                }
                break
            }
            --correctedPosition
        }
    }

    override fun onClick(v: View) {
        mOnItemClickListener?.onItemClick(
            bindingAdapterPosition,
            v is CellView,
            itemView.context
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setProgramDuration(program: Program, zoneStation: Int) {
        // Uses the first run time for this zone; if none matches, the text stays as it was from an
        // earlier binding. The format gets the minutes and the number of start times.
        program.runTimes.firstOrNull { it.zone?.station == zoneStation }?.let { zoneRunTime ->
            val startTimeSize = program.startTimes.size
            binding.viewZoneDetailProgramDuration.text =
                getContext().getString(
                    R.string.zone_detail_duration,
                    zoneRunTime.minutes, startTimeSize
                )
        }
    }

    fun setOnItemClickListener(onItemClickListener: ZoneDurationViewHolder.OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }
}
