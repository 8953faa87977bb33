/*
 * Binds the header row of a zone detail list: the zone name, its image and a smart-watering switch
 * with its label. Clicks on the area, image and settings layout go to the listener passed in. The
 * holder listens to its own switch, writes each change into the bound zone, and may show a dialog.
 * If the device is not smart-capable, turning the switch on is undone and a notice is shown.
 * Turning it on for an over-watering zone asks for confirmation, and confirming puts the active
 * timer into AUTO mode.
 */
package com.mivirel.orbitsmarthome.zones.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderZoneDetailHeaderBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext

class ZoneDetailHeaderViewHolder(
    val binding: ViewHolderZoneDetailHeaderBinding, private val mOnClickListener: View.OnClickListener?
) : RecyclerView.ViewHolder(binding.root), CompoundButton.OnCheckedChangeListener {
    private var mZone: Zone? = null
    /**
     * Holds the Glide request for the current zone's image so a rebind can clear it, and a
     * recycled holder does not later receive the previous zone's bitmap.
     */
    private var mImageTarget: CustomTarget<Bitmap?>? = null

    init {
        binding.zoneDetailZoneArea.setOnClickListener(mOnClickListener)
        binding.zoneDetailImage.setOnClickListener(mOnClickListener)

        binding.zoneSmartWateringSettingsLayout.setOnClickListener(mOnClickListener)

        // for checkedChange method
        binding.smartWateringSwitch.setOnCheckedChangeListener(this)

        // clicking the parent layout toggles the switch
        binding.smartWateringLayout.setOnClickListener { binding.smartWateringSwitch.toggle() }

        // shared element transition name
        binding.zoneDetailImage.transitionName = "cell"
    }

    /**
     * The views are filled only when both the zone and the model's active timer are non-null, but
     * mZone is replaced in every case, so switch callbacks always act on the latest zone passed
     * in.
     */
    fun onBindView(zone: Zone?) {
        mZone = zone
        val model: Model = Model.getInstance()
        val activeTimer = model.activeTimer

        if (zone != null && activeTimer != null) {
            val isSmart = zone.isSmart

            // If this changes the switch state, onCheckedChanged runs with the new mZone; the
            // zone's isSmart already equals the new value, so no dialog appears.
            binding.smartWateringSwitch.isChecked = isSmart
            setSmartWateringText(isSmart)
            binding.zoneDetailZoneName.text = zone.name

            val image = zone.getImage()
            // The old drawable and any pending load are cleared first; a bitmap held by the zone
            // is used before the URL is loaded.
            binding.zoneDetailImage.setImageDrawable(null)
            mImageTarget?.let { Glide.with(binding.zoneDetailImage.context).clear(it) }
            mImageTarget = null
            if (image != null) {
                binding.zoneDetailImage.setImageBitmap(image)
            } else if (zone.getImageUrl() != null) {
                mImageTarget = Glide.with(binding.zoneDetailImage.context).asBitmap().load(zone.getImageUrl()).into(
                    object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            binding.zoneDetailImage.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // compulsory override, nothing to clear
                        }
                    })
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val model: Model = Model.getInstance()
        val device = model.getActiveDevice()
        if (device != null && mZone != null) {
            // A null isSmartCapable is treated as capable. Unchecking re-enters this method with
            // false, which only sets the text and the zone flag to off.
            if (device.isSmartCapable == false && isChecked) {
                buttonView.setChecked(false)
                Utilities.showNoSmartDialog(getContext(), device.deviceType)

                return
            }

            // set UI first so switch animation can complete
            setSmartWateringText(isChecked)
            mZone?.let {
                val old: Boolean = it.isSmart

                it.isSmart = isChecked

                // Only a false-to-true change prompts, so the same value being set again never
                // opens the dialog.
                if (!old && isChecked) {
                    showSmartDialogHelper(getContext(), it)
                }
            }
        }
    }

    private fun showSmartDialogHelper(
        context: Context,
        zone: Zone
    ) {
        // Zones that are not over-watering get no prompt, and the timer's water mode is left as it
        // is.
        if (zone.isOverWatering) {
            // Cancelling reverts the model and then the switch; that switch change re-enters
            // onCheckedChanged as true-to-false, so no dialog is shown again.
            OrbitAlertDialogBuilder(
                context,
                "Zone",
                "Error",
                "smart_enable_over_watering"
            )
                .setTitle(R.string.zone_potential_over_watering)
                .setMessage(R.string.zone_potential_over_watering_smart_message)
                .setOnCancelListener {
                    // set model first.
                    zone.isSmart = false
                    // update UI
                    binding.smartWateringSwitch.isChecked = false
                    setSmartWateringText(false)
                }
                .addButton(R.string.enable_anyway) { updateTimer() }
                .show()
        }
    }

    private fun setSmartWateringText(isSmart: Boolean) {
        val resource = itemView.resources
        binding.smartWateringText
            .setText(resource.getString(if (isSmart) R.string.smart_watering_on else R.string.smart_watering_off))
    }

    private fun updateTimer() {
        val model: Model = Model.getInstance()

        model.activeTimer?.let {
            // switch the timer to AUTO water mode if it isn't already
            if (it.timerStatus.waterMode != TimerStatus.WaterMode.AUTO) {
                it.timerStatus.waterMode = TimerStatus.WaterMode.AUTO
                model.updateTimer(it)
            }
        }
    }
}
