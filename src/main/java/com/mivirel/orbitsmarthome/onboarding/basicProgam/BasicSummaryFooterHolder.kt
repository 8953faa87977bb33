/*
 * Footer row that shows the program's frequency label and the next button, and sends taps on both
 * to the shared click listener, which tells them apart by view id.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.BasicProgramSummaryFooterBinding
import com.mivirel.orbitsmarthome.program.BasicSummaryClickListener

class BasicSummaryFooterHolder(val binding: BasicProgramSummaryFooterBinding,
                               private val basicSummaryClickListener: BasicSummaryClickListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.bsFreqeuncyLayout.setOnClickListener{basicSummaryClickListener.onBasicSummaryItemClicked(it)}
        binding.basicSummaryNext.setOnClickListener{basicSummaryClickListener.onBasicSummaryItemClicked(it)}
    }

    /**
     * When the flag is false the button becomes INVISIBLE rather than GONE, so the footer keeps
     * the same layout space either way.
     */
    fun onBindView(frequencyAsString: String, showOneButton: Boolean) {
        binding.zoneFrequencyTextView.text = frequencyAsString

        if (showOneButton) {
            binding.basicSummaryNext.visibility = View.VISIBLE
        } else {
            binding.basicSummaryNext.visibility = View.INVISIBLE
        }
    }
}
