/*
 * Binds one cell of the zone grid. An empty slot gets a default name and image and an add button.
 * In edit mode a zone shows a red clear button. Otherwise it shows the zone's name, its warning
 * and smart badges, its image and its soil moisture. onBindView runs on every rebind of a recycled
 * holder: it first cancels any pending Glide load and hides both badges, then fills the views. It
 * also stores the edit flag that onClick later reads. Clicks go to the optional listener as either
 * a station number or a 1-based slot number.
 */
package com.mivirel.orbitsmarthome.zones

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneCellLayoutBinding
import com.mivirel.orbitsmarthome.model.DeviceWateringHistoryManager
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneReport
import com.mivirel.orbitsmarthome.shared.OrbitMath
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import com.mivirel.orbitsmarthome.shared.utils.asPair
import org.joda.time.DateTime

class ZonesGridViewHolder(
    val binding: ViewHolderZoneCellLayoutBinding,
    private val mZoneClickListener: OnZoneClickListener?
) : RecyclerView.ViewHolder(binding.root),
    View.OnClickListener {

    /**
     * Edit flag from the last bind; onClick uses it to decide whether to translate the slot into a
     * station number.
     */
    private var mInEdit = false
    /**
     * Glide target of the image load started by the last bind, kept only so the next bind can
     * clear it.
     */
    private var imageTarget: CustomTarget<Bitmap>? = null

    fun onBindView(zone: Zone?, inEdit: Boolean) {
        mInEdit = inEdit
        // A load still pending for a zone bound before must not reach this cell.
        imageTarget?.let { Glide.with(this.context).clear(it) }
        imageTarget = null
        binding.viewHolderZoneSetupCell.setOnClickListener(this)
        // Holders are recycled, so the badges of the zone bound before are hidden first.
        binding.viewHolderZoneSetupWarning.visibility = View.GONE
        binding.viewHolderSmartZone.visibility = View.GONE
        if (zone == null) {
            // Slots without a zone are named from the adapter position plus one, so position 2
            // shows as zone 3.
            binding.zoneNameText.text =
                this.context.getString(
                    R.string.default_zone_name,
                    bindingAdapterPosition + 1
                )
            binding.soilMoistureText.text = ""
            binding.viewHolderZoneCell.apply {
                setImageBitmap(
                    OrbitCache.Drawables.getDrawable(
                        context,
                        R.drawable.zone_default_image
                    )?.toBitmap()
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                isClickable = false
            }

            // The setup cell's click listener was attached above, so the add button reaches
            // onClick.
            binding.viewHolderZoneSetupCell.apply {
                visibility = View.VISIBLE
                contentDrawable = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_add)
                contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.blue_button_background)
                borderColor = OrbitCache.Colors.getColor(context, R.color.blue_button_background)
            }
        } else {
            if (zone.isOverWatering) {
                // Enable warning image.
                binding.viewHolderZoneSetupWarning.visibility = View.VISIBLE
            }
            if(zone.isSmart){
                binding.viewHolderSmartZone.visibility = View.VISIBLE
            }

            if (mInEdit) {
                binding.soilMoistureText.text = ""
                // Edit mode blanks the moisture text and turns the setup cell into a red clear
                // button.
                binding.viewHolderZoneSetupCell.apply {
                    visibility = View.VISIBLE
                    contentDrawable = OrbitCache.Drawables.getDrawable(context, R.drawable.ic_clear)
                    contentBackgroundColor = OrbitCache.Colors.getColor(context, R.color.red_button_background)
                    borderColor = OrbitCache.Colors.getColor(context, R.color.red_button_background)
                }
            } else {
                setMoisturePercentage(zone)
                binding.viewHolderZoneSetupCell.apply {
                    // INVISIBLE rather than GONE keeps the cell's space in the layout.
                    visibility = View.INVISIBLE
                    contentDrawable = null
                }
            }

            binding.zoneNameText.text = String.format(
                this.context.getString(R.string.zone_name_zone_card),
                zone.station.toString(),
                zone.name
            )

            val image = zone.image
            // A bitmap already held by the zone wins over its URL. return@run leaves the block
            // once a remote load starts, so the default image below is skipped.
            run {
                if (image != null) {
                    binding.viewHolderZoneCell.setImageBitmap(image)
                    binding.viewHolderZoneCell.scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    if (zone.imageUrl != null && zone.imageUrl.isNotEmpty()) {
                        // When the bitmap arrives, the target only swaps in the bitmap, so the
                        // scale type stays whatever this view last had.
                        imageTarget = Glide.with(this.context)
                            .asBitmap()
                            .load(zone.imageUrl)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    binding.viewHolderZoneCell.setImageBitmap(resource)
                                }

                                // Clearing the load leaves the last bitmap shown.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                        return@run
                    }

                    // Reached only when the zone has no bitmap and its URL is null or empty.
                    binding.viewHolderZoneCell.setImageResource(R.drawable.zone_default_image)
                    binding.viewHolderZoneCell.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
            binding.zoneCardView.isClickable = true
            binding.zoneCardView.setOnClickListener(this)
        }
    }

    /**
     * Starts at 0 percent. If today's report for this station is missing but a landscape
     * description exists, the description's stored percent is used. When both exist, the newer
     * source decides. The result is clamped, so 130 shows as 100 and -5 as 0.
     */
    private fun setMoisturePercentage(orbitZone: Zone) {
        var moisturePercent = 0
        val ld: LandscapeDescription? =
            Model.getInstance().activeTimer?.getLandscapeDescription(orbitZone.station)

        var sprinklerLogs: ZoneReport? = null

        Model.getInstance().activeTimerId?.let {
            val sprinklerLog = DeviceWateringHistoryManager.getManager(it).getForDate(DateTime.now())
            sprinklerLog?.let { log ->
                sprinklerLogs = log.getZoneReport(orbitZone.station)
            }
        }

        if (sprinklerLogs == null && ld != null) {
            // Fallback to landscape properties if there isn't a watering report.
            moisturePercent = ld.moisturePercent
        } else {
            // Only when both the report and the description are non-null does this branch change
            // the value; every other combination leaves 0.
            sprinklerLogs.asPair(ld)?.let { (report, desc) ->
                if (report != null && desc != null) {
                    val updatedAt = report.updatedAt
                    val cacheTimeStamp = desc.cacheTimeStamp
                    moisturePercent =
                        if (cacheTimeStamp == null || updatedAt.isAfter(cacheTimeStamp)) {
                            report.getMoistureBalancePercent(desc.readilyAvailableWater)
                        } else {
                            desc.moisturePercent
                        }
                }
            }
        }

        binding.soilMoistureText.text =
            String.format(
                this.context.getString(R.string.zone_card_soil_moisture),
                OrbitMath.clamp(moisturePercent, 0, 100)
            )
    }

    override fun onClick(v: View) {
        // Adding one turns RecyclerView.NO_POSITION (-1) into 0, which the check below rejects.
        var zoneIndex = bindingAdapterPosition + 1
        if (mZoneClickListener != null && zoneIndex > 0) {
            val timer = Model.getInstance().activeTimer
            if (!mInEdit && timer != null) {
                // Outside edit mode with an active timer, the 1-based slot is mapped to the
                // station of that timer's zone at the same index. Otherwise the slot number itself
                // is sent.
                zoneIndex = timer.zones[zoneIndex - 1].station
            }
            mZoneClickListener.onZoneClick(zoneIndex, v.id, this.context)
        }
    }

    /**
     * Receives the station or slot number, the id of the clicked view and the holder's context.
     */
    interface OnZoneClickListener {
        fun onZoneClick(station: Int, viewId: Int, context: Context)
    }
}
