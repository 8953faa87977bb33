/*
 * Lets the user edit a program's name in a RecyclerView row and reports every text change to the
 * listener.
 */
package com.mivirel.orbitsmarthome.program

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramTopBinding

class ProgramRecyclerTopViewHolder(val binding: ViewHolderProgramTopBinding, private val programChangedNameListener : ProgramChangedNameListener) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.programNameEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.programNameEdit.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            // Sends the whole current text on every change, not just the edited part.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                programChangedNameListener.onProgramNameChanged(s.toString())
            }
        })
    }

    fun onBindView(name: String?) {
        // setText also fires the watcher, so binding reports the bound name back to the listener;
        // a null name arrives there as an empty string.
        binding.programNameEdit.setText(name)
    }
}
