/*
 * Header row where the user edits the program name and sees or adds the first start time. Every
 * change to the name text is passed straight to the listener. Taps on the start-time area go to
 * the same listener's click handler, which tells them apart by view id. onBindView only fills the
 * views from a Program.
 */
package com.mivirel.orbitsmarthome.onboarding.basicProgam

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.BasicProgramSummaryHeaderBinding
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.program.BasicSummaryClickListener
import java.util.Locale

class BasicSummaryHeaderHolder(val binding: BasicProgramSummaryHeaderBinding,
                               private val basicSummaryClickListener: BasicSummaryClickListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.bsStartTimeLayout.setOnClickListener{basicSummaryClickListener.onBasicSummaryItemClicked(it)}
        // Shows a Done action on the keyboard for the name field.
        binding.bsZoneName.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.bsZoneName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke and also when onBindView calls setText, so binding a
                // program reports its existing name back to the listener.
                basicSummaryClickListener.onProgramNameChange(s.toString())
            }

        })
    }

    fun onBindView(program: Program?) {
        // A null program leaves the views as they were.
        program?.let {
            binding.bsZoneName.setText(program.name)

            // Only the first start time is shown, in 12-hour form with the device locale, for
            // example 6:30 PM. The edit button replaces the add prompt.
            if (program.startTimes.isNotEmpty()) {
                binding.bsBlueButton.visibility = View.GONE
                binding.bsAddStartTimeTextView.visibility = View.GONE
                binding.bsStartTimeTextView.visibility = View.VISIBLE
                binding.bsStartTimeTextView.text = program.startTimes[0].toString("h:mm a", Locale.getDefault())
                binding.bsEditButton.visibility = View.VISIBLE
            } else {
                binding.bsBlueButton.visibility = View.VISIBLE
                binding.bsAddStartTimeTextView.visibility = View.VISIBLE
                binding.bsStartTimeTextView.visibility = View.GONE
                binding.bsStartTimeTextView.text = binding.root.resources.getString(R.string.add_start_time)
                binding.bsEditButton.visibility = View.GONE
            }
        }
    }
}
