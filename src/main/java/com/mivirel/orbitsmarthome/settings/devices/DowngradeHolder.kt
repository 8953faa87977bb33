/*
 * Shows one firmware version in a list row. onBind shows the version's text and number and keeps
 * it. A tap anywhere on the row then hands that version to the listener.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderDowngradeBinding
import com.mivirel.orbitsmarthome.model.FirmwareVersion

class DowngradeHolder(
    private val listener: FWVersionClickedListener,
    val binding: ViewHolderDowngradeBinding
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    /**
     * Stays null until the first bind, so a tap before that reports nothing.
     */
    private var mFirmwareVersion: FirmwareVersion? = null

    fun onBind(firmwareVersion: FirmwareVersion) {
        binding.text.setText(firmwareVersion.toString())
        binding.updateNumber.setText(firmwareVersion.firmwareVersionNumber.toString())
        mFirmwareVersion = firmwareVersion
    }

    override fun onClick(v: View) {
        if (mFirmwareVersion != null) {
            listener.onFWVersionClicked(mFirmwareVersion!!)
        }
    }

    init {
        binding.root.setOnClickListener(this)
    }

    interface FWVersionClickedListener {
        fun onFWVersionClicked(fw: FirmwareVersion)
    }
}
