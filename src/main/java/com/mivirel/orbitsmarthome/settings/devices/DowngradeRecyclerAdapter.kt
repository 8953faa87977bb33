/*
 * Supplies a list of firmware versions to a RecyclerView. Each row is a DowngradeHolder, and every
 * holder shares the one listener.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderDowngradeBinding
import com.mivirel.orbitsmarthome.model.FirmwareVersion

class DowngradeRecyclerAdapter(private val listener: DowngradeHolder.FWVersionClickedListener,
                               private val upgrades: List<FirmwareVersion>) : RecyclerView.Adapter<DowngradeHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DowngradeHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val binding = ViewHolderDowngradeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DowngradeHolder(listener, binding)
    }

    /**
     * The count and positions come straight from the list passed in.
     */
    override fun getItemCount(): Int = upgrades.size

    override fun onBindViewHolder(holder: DowngradeHolder, position: Int) {
        holder.onBind(upgrades[position])
    }
}
