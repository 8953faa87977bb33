/*
 * Binds each GuardianItem to a row inflated from ViewGuardianAccountSetupItemBinding. Every view
 * holder gets the fragment's listener, so row buttons call back into the screen. Row count and
 * content are read straight from guardianItems.
 */
package com.mivirel.orbitsmarthome.settings.guardian

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mivirel.orbitsmarthome.databinding.ViewGuardianAccountSetupItemBinding
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context

class GuardianAccountSetupRecyclerAdapter(private val listener: GuardianAccountSetupViewHolder.OnGuardianEditClickedListener) : RecyclerView.Adapter<GuardianAccountSetupViewHolder>() {
    /**
     * Replacing the list redraws everything. Changes made inside the list only appear after the
     * owner calls notifyDataSetChanged.
     */
    var guardianItems: List<GuardianItem> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuardianAccountSetupViewHolder {
        val binding = ViewGuardianAccountSetupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GuardianAccountSetupViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: GuardianAccountSetupViewHolder, position: Int) {
        // Binds using the holder's own context, read through the shared context extension.
        holder.onBindView(holder.context, guardianItems[position])
    }

    override fun getItemCount(): Int = guardianItems.size
}
