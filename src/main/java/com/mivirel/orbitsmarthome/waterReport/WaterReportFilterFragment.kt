/*
 * Shows the water-report filter screen with program and zone checklists and returns the choices to
 * HomeActivity. Programs are copied from the activity, shown as rows inflated straight into a
 * container with this fragment as listener, and toggled in place. Zones go through
 * WaterReportFilterAdapter, which is seeded from the activity's saved selection. Apply passes both
 * lists to updateFilteredWaterReportLists and pops the back stack; Cancel only pops, so edits to
 * the copies are dropped.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentWaterReportFilterBinding
import com.mivirel.orbitsmarthome.databinding.ViewWaterFilterItemBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import com.mivirel.orbitsmarthome.shared.viewBinding

class WaterReportFilterFragment : OrbitFragment(R.layout.fragment_water_report_filter),
    WaterReportFilterViewHolder.OnFilterItemListener {
    /**
     * Assigned in onViewCreated before setupPrograms reads it.
     */
    lateinit var filteredPrograms: List<WaterReportProgramData>
    private val binding by viewBinding(FragmentWaterReportFilterBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(
            binding.waterReportFilterToolbar.getRoot(),
            R.string.filter_by_toolbar_title
        )
        var tmp = (activity as HomeActivity).waterReportfilteredPrograms.toMutableList()
        // Copies each program so that isSelected toggles change only these copies until Apply
        // hands them over.
        this.filteredPrograms = tmp.map { d -> d.copy()}
        setupPrograms()
        val zones: List<Zone> = Model.getInstance().activeTimer?.zones ?: emptyList()
        if (zones.isEmpty()) {
            binding.zonesTitle.visibility = View.GONE
            binding.zonesRecycler.visibility = View.GONE
        } else {
            binding.zonesRecycler.layoutManager =
                LinearLayoutManager(activity as Context?)
            // filterZones is set before zones because the zones setter triggers the rebind that
            // reads filterZones. With no saved selection, every zone starts selected.
            binding.zonesRecycler.adapter = WaterReportFilterAdapter()
            (binding.zonesRecycler.adapter as WaterReportFilterAdapter)
                .filterZones = (
                    (activity as? HomeActivity)?.waterReportfilteredZones?.toMutableList() ?: zones.toMutableList()
                         )
            (binding.zonesRecycler.adapter as WaterReportFilterAdapter).zones = zones
        }

        binding.cancelFilter.setOnClickListener {
            parentFragmentManager.popBackStack()

        }

        binding.applyFilter.setOnClickListener {
            handleApplyClick()
        }
    }

    /**
     * Zone toggles are handled by WaterReportFilterAdapter, which is the listener for its own
     * rows.
     */
    override fun onZoneItemFilterListener(zone: Zone, filter: Boolean) {}
    override fun onProgramItemFilterListener(data: WaterReportProgramData, filter: Boolean) {
        data.isSelected = filter
    }

    private fun setupPrograms() {
        for (i in filteredPrograms.indices) {
            val data = filteredPrograms[i]
            // Built by hand rather than through a RecyclerView, with this fragment as listener, so
            // row toggles reach onProgramItemFilterListener.
            val holder = WaterReportFilterViewHolder(
                ViewWaterFilterItemBinding.inflate(
                    LayoutInflater.from(binding.root.context),
                    binding.root, false
                ), this
            )
            holder.onBindView(
                holder.context, data,
                i == filteredPrograms.size - 1
            )
            binding.programListContainer.addView(holder.itemView)
        }
    }

    private fun handleApplyClick() {


        //Pass the selected zones and programs to the activity
        (activity as? HomeActivity)?.updateFilteredWaterReportLists((binding.zonesRecycler.adapter as? WaterReportFilterAdapter)?.filterZones ?: mutableListOf<Zone>(), filteredPrograms);
        parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(): WaterReportFilterFragment {
            return WaterReportFilterFragment()
        }
    }
}
