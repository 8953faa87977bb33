/*
 * Drives the basic-program summary list: a header row for name and start time, one row per zone
 * duration, and a footer row for frequency and the next/save button. Every row reads the view
 * model's tempProgram, and edits flow back into it. The header and footer holders call this
 * adapter as their BasicSummaryClickListener, and the adapter forwards their actions to the host
 * fragment. Duration and frequency changes update tempProgram and then redraw the whole list. The
 * host fragment is held weakly, so its actions do nothing once it is gone.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.BasicProgramSummaryFooterBinding
import com.mivirel.orbitsmarthome.databinding.BasicProgramSummaryHeaderBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneBinding
import com.mivirel.orbitsmarthome.model.BaseProgram
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTZoneSetupActivity
import com.mivirel.orbitsmarthome.program.BasicProgramCoreFragment
import com.mivirel.orbitsmarthome.program.BasicProgramFragment
import com.mivirel.orbitsmarthome.program.BasicSummaryClickListener
import com.mivirel.orbitsmarthome.program.ProgramViewModel
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import java.lang.ref.WeakReference

class BasicProgramSummaryAdapter(var data: List<ZoneDurationItem>,
                            val viewModel: ProgramViewModel,
                            var showDoneButton: Boolean,
                            fragment: Fragment,
                            private val picker: TimeSliderDialogFragment.OnShowDurationPickerListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BasicSummaryClickListener {

    /**
     * A weak reference keeps the adapter from holding the fragment alive, so every use must handle
     * get() returning null.
     */
    private val fragment: WeakReference<Fragment> = WeakReference(fragment)

    /**
     * Holds the last label the footer showed; it is set only when the footer binds.
     */
    var frequencyAsString: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            TYPE_HEADER -> BasicSummaryHeaderHolder(
                BasicProgramSummaryHeaderBinding.inflate(inflater, parent, false),
                this
            )
            TYPE_FOOTER -> BasicSummaryFooterHolder(
                BasicProgramSummaryFooterBinding.inflate(inflater, parent, false),
                this
            )
            else -> ZoneHolder(ViewHolderZoneBinding.inflate(
                inflater, parent, false), picker)
        }
    }

    override fun getItemCount(): Int {
        // Position 0 is the header, 1 through data.size are zones, and data.size + 1 is the
        // footer; for example, 3 zones give 5 rows.
        return data.size + 2 //Include header and footer
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                //Set starting text
                (holder as BasicSummaryHeaderHolder)
                    .onBindView(viewModel.tempProgram)
            }
            TYPE_FOOTER -> {
                // A positive intervalHours means an hourly program; otherwise the day count in
                // interval is shown. This matches how setProgramIntervalsFromString fills the two
                // fields.
                val str =
                if (viewModel.tempProgram.intervalHours > 0) {
                    (holder as BasicSummaryFooterHolder).binding.root.context.let {
                        BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(it,
                            viewModel.tempProgram.intervalHours, true)
                    }
                } else {
                    (holder as BasicSummaryFooterHolder).binding.root.context.let {
                        BasicAndAdvancedProgramUtils.mapNumDaysToStringInterval(it,
                            viewModel.tempProgram.interval, false)
                    }
                }
                frequencyAsString = str
                holder.onBindView(str, showDoneButton)
            }
            else -> {
                // Zones from tempProgram win over data when tempProgram has any. The row count
                // still comes from data, so the two lists must be the same size or the index falls
                // out of range.
                val item: ZoneDurationItem = if (viewModel.tempProgram.zones.isNotEmpty()) {
                    // ZONE_POSITION is 1, so position 1 maps to index 0.
                    viewModel.tempProgram.zones[position - ZONE_POSITION]
                } else {
                    data[position - ZONE_POSITION] // Account for header
                }

                (holder as ZoneHolder).onBind(item, item.duration > 0)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> TYPE_HEADER
            // The footer check comes before the zone case, so with no zones position 1 is the
            // footer. Zone rows return type 1, which differs from both the header code and the
            // footer code.
            itemCount-1 -> TYPE_FOOTER
            else -> 1
        }
    }

    override fun onBasicSummaryItemClicked(v: View) {
        val host = fragment.get()
        // Only a BasicProgramCoreFragment host can handle these clicks; any other host leaves
        // hostFragment null, and the clicks are ignored.
        val hostFragment = if (host !is BasicProgramCoreFragment) null else
            host

        when (v.id) {
            R.id.basic_summary_next -> {
                // Inside the hose-tap zone setup activity the button moves setup forward instead
                // of saving, and only when the host is a BasicProgramFragment.
                if (fragment.get()?.activity is HTZoneSetupActivity) {
                    (hostFragment as? BasicProgramFragment)?.goNext()
                } else {
                    hostFragment?.save()
                }
            }
            R.id.bs_start_time_layout -> hostFragment?.showTimePicker()
            R.id.bs_freqeuncy_layout -> hostFragment?.showItemSelectFragment()
        }
    }

    override fun onProgramNameChange(name: String) {
        val hostFragment = fragment.get() as? BasicProgramCoreFragment
        hostFragment?.setProgramName(name)
    }

    fun onDurationPickerClosed(item: ZoneDurationItem) {
        if (item.zone != null) {
            // Matches rows by zone rather than by object and replaces the row in place; the cast
            // needs data to be a MutableList at runtime.
            val index = data.indexOfFirst { it.zone == item.zone }
            if (index >= 0) {
                (data as MutableList)[index] = item
            }
            // tempProgram gets the run time even when no row matched, and then every row redraws.
            viewModel.tempProgram.addRunTime(item)
            notifyDataSetChanged()
        }
    }

    fun onFrequencyChanged(chosenString: String) {
        // Choosing any frequency switches the program to the interval run type before the label is
        // parsed.
        viewModel.tempProgram.runType = BaseProgram.RunType.INTERVAL

        BasicAndAdvancedProgramUtils.setProgramIntervalsFromString(
            fragment.get()?.requireContext(),
            chosenString,
            viewModel.tempProgram
        )

        notifyDataSetChanged()
    }

    companion object {
        /**
         * View-type codes; ZONE_POSITION is also the zone rows' offset past the header.
         */
        private const val TYPE_HEADER = 0
        private const val ZONE_POSITION = 1
        private const val TYPE_FOOTER = 2
    }
}
