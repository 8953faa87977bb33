/*
 * Binds one catch cup cell and reports its taps. The adapter passes a volume, a format string, a
 * transition name and a view type to onBindViewHolder. That method draws the cup and shows the add
 * or delete cell according to the type. Clicks on the cell or on its delete control go back
 * through OnItemClickListener together with the adapter position.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderCupBinding
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupOverviewRecyclerAdapter.Companion.DELETE_CUP_TYPE
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupOverviewRecyclerAdapter.Companion.NEW_CUP_TYPE

class CupViewHolder(
    val binding: ViewHolderCupBinding,
    private val mListener: OnItemClickListener?
) :
    RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    init {
        binding.root.setOnClickListener(this)
        binding.cupOverviewHolderDeleteCellView.setOnClickListener(this)
    }

    fun onBindViewHolder(volume: Float, volumeText: String?, transitionName: String, viewType: Int) {
        // Skips resetting the cup when the drawn volume already matches the whole-number part of
        // the new one.
        if (binding.cupOverviewHolderCupView.waterVolume != volume.toInt()) {
            binding.cupOverviewHolderCupView.setWaterVolume(volume)
        }

        // The add cell stands for no stored cup, so it is given no transition name here.
        if (viewType != NEW_CUP_TYPE) {
            //Bind transition name of the respective cup.
            binding.cupOverviewHolderCupView.transitionName = transitionName
        }

        val v = volume.toInt()

        // A null format leaves the label with no text.
        binding.cupViewHolderVolume.text = volumeText?.let { String.format(it, v) }

        when(viewType) {
            NEW_CUP_TYPE -> {
                //Need to display the plus cell
                binding.cupOverviewHolderNewCellView.visibility = View.VISIBLE
                binding.cupViewHolderVolume.visibility = View.GONE
            }
            DELETE_CUP_TYPE -> binding.cupOverviewHolderDeleteCellView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (mListener != null) {
            // The delete cell is passed through so the adapter can tell a delete tap apart; any other tap reports the cup view.
            mListener.onItemClick(bindingAdapterPosition, if (v == binding.cupOverviewHolderDeleteCellView) v else binding.cupOverviewHolderCupView)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, cup: View?)
    }

}
