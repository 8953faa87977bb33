/*
 * Shows a dialog with a NumberPicker that scrolls through a string array and passes the accepted
 * string to the hosting context. newInstance stores the title, array and default index in the
 * arguments. onAttach casts the context to ItemScrollPickedListener and onDetach clears it, so
 * callbacks reach only the attached host. onCreateDialog builds the view from the bundle. Accept
 * reports the string at the picker's index and dismisses; Cancel only dismisses.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ItemScrollPickerDialogFragmentBinding

class ItemScrollPickerDialogFragment : DialogFragment() {

    companion object {
        private const val TITLE = "title"
        private const val DISPLAYED_VALUES = "displayed values"
        private const val DEFAULT_OPTION = "default option"

        fun newInstance(
            title: String,
            list: Array<String>,
            defaultOption: Int = 0,
        ): ItemScrollPickerDialogFragment {
            val fragment = ItemScrollPickerDialogFragment()
            val bundle = Bundle()
            bundle.putInt(DEFAULT_OPTION, defaultOption)
            bundle.putString(TITLE, title)
            bundle.putStringArray(DISPLAYED_VALUES, list)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface ItemScrollPickedListener {
        fun onItemPicked(chosenString: String)
    }

    var listener: ItemScrollPickedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming the context.
            listener = context as ItemScrollPickedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString() +
                    " must implement ItemScrollPickedListener"
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var displayedValues: Array<String>? = emptyArray()
        var title: String? = ""
        var defaultOption = 0

        arguments?.let {
            // getStringArray can return null. The picker range and both button listeners are then
            // never set up.
            displayedValues = it.getStringArray(DISPLAYED_VALUES)
            title = it.getString(TITLE) ?: ""
            defaultOption = it.getInt(DEFAULT_OPTION)
        }

        val dialog = Dialog(requireContext(), R.style.AppTheme_PickerDialog)

        val binding = ItemScrollPickerDialogFragmentBinding.inflate(dialog.layoutInflater)

        dialog.setContentView(binding.root)

        binding.itemScrollerTitle.text = title

        displayedValues?.let { values ->
            binding.numberPicker.run {
                minValue = 0
                // The picker value is used directly as an array index, e.g. three items give the
                // range 0..2.
                maxValue = values.size - 1
                this.displayedValues = values
                value = defaultOption
                // Stops the picker's child views from taking focus, so values are chosen by
                // scrolling rather than by typing.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            binding.itemScrollPickerAcceptButton.setOnClickListener {
                // Reads the picker's value at click time, not the defaultOption it started with.
                listener?.onItemPicked(values[binding.numberPicker.value])
                dialog.dismiss()
            }

            binding.itemScrollPickerCancelButton.setOnClickListener {
                dialog.dismiss()
            }
        }

        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps a finished dialog from calling a detached host.
        listener = null
    }
}
