/*
 * Shows a zone's moisture level on an editable gauge and writes a changed value back to the zone's
 * landscape description when the screen stops. The zone station comes from the arguments that
 * newInstance sets, with -1 standing for none. onViewCreated picks the starting percentage from
 * today's zone report and the active timer's landscape description, and stores it in
 * mInitialPercent. onStop then calls saveFillLevel, which compares the gauge against that baseline
 * and sends an update through Model only when the two differ.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.os.Bundle
import android.view.View

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentMoistureLevelBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.ZoneReport
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.utils.asPair
import com.mivirel.orbitsmarthome.shared.viewBinding

import org.joda.time.DateTime

class MoistureLevelFragment : OrbitFragment(R.layout.fragment_moisture_level) {

    private val binding by viewBinding(FragmentMoistureLevelBinding::bind)

    /**
     * Baseline percentage shown on the gauge; saveFillLevel skips saving while the gauge still
     * equals it, and moves it after a save so a later stop with no edits sends nothing.
     */
    private var mInitialPercent = 0

    /**
     * Returns -1 when arguments are missing or lack the key, which makes mLandscapeDescription
     * null.
     */
    private val zoneStation: Int
        get() {
            arguments?.let {
                return it.getInt(ZONE_STATION_KEY, -1)
            }
            return -1
        }

    /**
     * Looked up again on every access, so onViewCreated and saveFillLevel each read the active
     * timer's current description.
     */
    private val mLandscapeDescription: LandscapeDescription?
        get() {
            val sprinklerTimer = Model.getInstance().activeTimer
            return if (sprinklerTimer != null && zoneStation >= 0) {
                sprinklerTimer.getLandscapeDescription(zoneStation)
            } else null
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.zone_moisture_level_title)

        val landscape = mLandscapeDescription

        var report: ZoneReport? = null

        // When deviceId is null the report stays null, so the percentage can only come from the
        // landscape description.
        deviceId?.let {
            report = DeviceWateringHistoryManager
                .getManager(it)
                .getForDate(DateTime.now())
                ?.getZoneReport(zoneStation)
        }

        // Example: no report and a landscape at 40 gives 40; a report with no landscape ends in
        // the 0 fallback.
        val moistPercentage = if (report == null && landscape != null) {
            landscape.moisturePercent
        } else {
            // Without both a report and a landscape description the level falls back to 0%
            report.asPair(landscape)?.let {
                val zoneReport = it.first
                val description = it.second

                // The cached landscape value wins unless the report is newer than it
                val isCacheUpToDate = with(zoneReport) {
                    // A missing cache timestamp counts as stale, so the report's computed balance
                    // is used. A report updated at exactly the timestamp is not after it, so the
                    // cached value stays.
                    if (description.cacheTimeStamp != null) {
                        !this.updatedAt.isAfter(description.cacheTimeStamp)
                    } else {
                        false
                    }
                }

                if (isCacheUpToDate) description.moisturePercent
                else zoneReport.getMoistureBalancePercent(description.readilyAvailableWater)
            } ?: 0
        }

        // Station 0 still gets a landscape description, but it leaves the subtitle and description
        // text as they are in the layout.
        if (zoneStation > 0) {
            binding.backToolbar.root.subtitle =
                    getString(R.string.zone_name_default, zoneStation)
            binding.zoneMoistureLevelDescription.text = getString(
                R.string.zone_moisture_level_description,
                zoneStation
            )
        }
        binding.moistureLevelView.isAllowEditing = true
        binding.moistureLevelView.isDrawPercentage = true
        binding.moistureLevelView.setZonePercentage(moistPercentage, false)

        mInitialPercent = moistPercentage
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, including when the user only navigates away, so edits are kept
        // without a save button.
        saveFillLevel()
    }

    private fun saveFillLevel() {
        // Unchanged gauge value: nothing to write.
        if (binding.moistureLevelView.zonePercentage == mInitialPercent) return
        mLandscapeDescription?.let { landscape ->
            landscape.moisturePercent = binding.moistureLevelView.zonePercentage
            // Moves the baseline before the model call, so the next stop does not resend the same
            // value.
            mInitialPercent = landscape.moisturePercent
            // Sends the update only when the description itself reports a change.
            if (landscape.hasAnyValueChanged()) {
                Model.getInstance().updateLandscapeDescriptions(
                    landscape,
                    null
                )
            }
        }
    }

    companion object {

        private const val ZONE_STATION_KEY = "zone_station"

        /**
         * The station passed here is what zoneStation reads back; leaving the key out yields -1.
         */
        fun newInstance(zoneStation: Int): MoistureLevelFragment {
            val args = Bundle()
            args.putInt(ZONE_STATION_KEY, zoneStation)
            val fragment = MoistureLevelFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
