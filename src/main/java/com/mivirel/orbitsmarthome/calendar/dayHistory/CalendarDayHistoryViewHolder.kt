/*
 * Binds one zone's watering history for a day into a RecyclerView row. The row shows the zone's
 * picture and name, one row per run interval with its minutes, a total run time, and
 * moisture-balance figures from the day's device report. The init block sets the fixed left-hand
 * labels once per holder, and onBindView rewrites every value on each bind. Because holders are
 * recycled, onBindView first clears what a previous zone left behind: the pending image load, the
 * extra interval rows and the balance texts.
 */
package com.mivirel.orbitsmarthome.calendar.dayHistory

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.calendar.CalendarManager
import com.mivirel.orbitsmarthome.databinding.HolderCalendarDayHistoryBinding
import com.mivirel.orbitsmarthome.databinding.ViewSplitTextBinding
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import java.util.Locale

class CalendarDayHistoryViewHolder(private val binding: HolderCalendarDayHistoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        binding.calendarHistoryBeginBalView.leftText.text = context.resources
            .getString(R.string.calendar_beginning_moisture)
        binding.calendarHistoryIrrigationView.leftText.text = context.resources
            .getString(R.string.calendar_irrigation)
        binding.calendarHistoryRainView.leftText.text = context.resources
            .getString(R.string.calendar_rain)
        binding.calendarHistoryEvaporationView.leftText.text = context.resources
            .getString(R.string.calendar_ET)
    }

    /**
     * Holds the Glide target of the in-flight remote image load. It is null when the image came
     * from the zone itself or from the default drawable.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null

    fun onBindView(zoneHistory: ZoneHistory, dayInfo: CalendarManager.DayInfo) {
        // A pending load from a previous bind is cleared first, so its callback cannot later paint
        // another zone's image into this recycled row.
        imageTarget?.let { Glide.with(context).clear(it) }
        imageTarget = null
        val zone = zoneHistory.zone
        binding.calendarHistoryZoneImage.labelText = zone.name
        if (zone.image != null) {
            binding.calendarHistoryZoneImage.setContentBitmap(zone.image)
        } else {
            // A remote image is requested only for a non-null, non-empty URL; otherwise the
            // default zone drawable is used.
            if (zone.imageUrl != null && zone.imageUrl.isNotEmpty()) {
                imageTarget = Glide.with(context)
                    .asBitmap()
                    .load(zone.imageUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            binding.calendarHistoryZoneImage.setContentBitmap(resource)
                        }

                        // When Glide clears this target, for example through the clear call at the
                        // top of a later bind, the placeholder it passes replaces the bitmap.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            binding.calendarHistoryZoneImage.contentDrawable = placeholder
                        }
                    })
            } else {
                binding.calendarHistoryZoneImage.setContentBitmap(OrbitCache.Drawables
                    .getDrawable(context, R.drawable.zone_default_image)?.toBitmap())
            }
        }

        // Despite its name, this accumulates the total run minutes across all intervals of the
        // zone.
        var startTimeContainerHeight = 0
        val startTimeLinearLayout = binding.calendarHistoryRuntimeLinearLayout
        // drop the rows of a previous bind, keeping the first child
        startTimeLinearLayout.removeViews(1, startTimeLinearLayout.childCount - 1)
        for (startTime in zoneHistory.startTimes) {
            // Minutes are truncated, so a 90-second interval counts as 1 and the total is the sum
            // of the truncated values.
            val minutes =
                startTime.toDuration().standardMinutes.toInt()

            val timeView = ViewSplitTextBinding.inflate(
                LayoutInflater.from(itemView.context),
                binding.calendarHistoryRuntimeLinearLayout,
                false
            )
            timeView.leftText.text =
                startTime.start.toString("h:mm a", Locale.getDefault())
            val text = String.format(timeView.rightText.context.resources.getString(R.string.water_zone_history_min), minutes)
            timeView.rightText.text = text
            startTimeLinearLayout.addView(timeView.root)
            startTimeContainerHeight += minutes
        }

        // Totals under 60 show minutes only; 135 minutes shows as 2 hours and 15 minutes via 135 /
        // 60 and 135 % 60.
        binding.runTimeTotals.calendarHistoryTotalZoneWateringTime.text = if (startTimeContainerHeight < 60
        ) String.format(
            itemView.resources.getString(R.string.water_zone_history_min),
            startTimeContainerHeight
        )
        else String.format(
            itemView.resources.getString(R.string.calendar_hour_min),
            startTimeContainerHeight / 60,
            startTimeContainerHeight % 60
        )

        // These values are blanked before the report lookup, so a zone without a report does not
        // keep the previous zone's numbers.
        binding.calendarHistoryBeginBalView.rightText.text = ""
        binding.calendarHistoryIrrigationView.rightText.text = ""
        binding.calendarHistoryRainView.rightText.text = ""
        binding.calendarHistoryEvaporationView.rightText.text = ""
        binding.moistureLevelsTotals.calendarHistoryTotalZoneWateringTime.text = ""
        // The device history may be null, and the zone report is looked up by station number; if
        // either is missing, the fields stay blank.
        val deviceHistory = dayInfo.loadDeviceWateringHistory()
        deviceHistory?.let { history ->
            history.getZoneReport(zone.station)?.let { zoneHistory ->
                binding.calendarHistoryBeginBalView.rightText.text =
                    String.format(
                        itemView.resources.getString(Utilities.getINUnitRes()),
                        zoneHistory.convertedBeginningBalance
                    )
                binding.calendarHistoryIrrigationView.rightText.text =
                    String.format(
                        itemView.resources.getString(Utilities.getINPlusMinusUnitRes()),
                        zoneHistory.convertedNetIrrigation
                    )
                binding.calendarHistoryRainView.rightText.text =
                    String.format(
                        itemView.resources.getString(Utilities.getINPlusMinusUnitRes()),
                        zoneHistory.convertedRainfall
                    )
                // ETC is negated so that evaporation reads as a loss in the plus/minus format.
                binding.calendarHistoryEvaporationView.rightText.text =
                    String.format(
                        itemView.resources.getString(Utilities.getINPlusMinusUnitRes()),
                        -zoneHistory.convertedETC
                    )
                // This label is set only when a report exists, while its value is blanked on every
                // bind.
                binding.moistureLevelsTotals.calendarHistoryTotalsText.text =
                    itemView.resources.getString(R.string.calendar_ending_moisture)
                binding.moistureLevelsTotals.calendarHistoryTotalZoneWateringTime.text =
                    String.format(
                        itemView.resources.getString((Utilities.getINUnitRes())),
                        zoneHistory.convertedEndingBalance
                    )
            }
        }
    }

}
