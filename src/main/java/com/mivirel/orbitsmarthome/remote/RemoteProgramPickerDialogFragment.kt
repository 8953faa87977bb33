/*
 * Builds a dialog that lists the active timer's programs as buttons. Each button asks Model to
 * water its program, notifies the host activity and dismisses the dialog. When more than one
 * program is active, an extra first button waters all programs, and its slot row collects a
 * colored letter cell for every active slot. onAttach requires the host to implement
 * OnWateringProgramListener, which the click handlers call back. getCell supplies the colored
 * cells for both the all-programs row and each program row.
 */
package com.mivirel.orbitsmarthome.remote

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewHolderProgramPickerBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.views.CellView

import java.util.Locale

class RemoteProgramPickerDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(): RemoteProgramPickerDialogFragment {
            return RemoteProgramPickerDialogFragment()
        }
    }

    /**
     * The host activity implements this to be told after a watering request is made from this
     * dialog.
     */
    interface OnWateringProgramListener {
        fun onWateringProgram()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast only checks the host's type; its result is discarded, and each click
            // handler looks the listener up again from activity.
            context as OnWateringProgramListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement OnWateringProgramListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = OrbitAlertDialogBuilder(requireActivity(), "Remote", "Prompt", "manual_program")
        builder.setTitle(R.string.remote_manual_programs_title)
            .setButtonLayoutOrientation(LinearLayout.VERTICAL)
            .setMessage(R.string.remote_manual_programs_message)

        // With no active timer, the dialog shows only the title and message.
        val activeTimer = Model.getInstance().activeTimer
        if (activeTimer != null) {
            val inflater = LayoutInflater.from(context)
            // Set only when the all-programs button exists; every active slot's cell is then
            // appended to it.
            var programSENTrow: LinearLayout? = null
            // Insert position in the all-programs row, advanced once per active slot so cells stay
            // in slot order.
            var j = 0
            // Example: if programs are active in slots 0 and 2, the count 2 is greater than 1, so
            // an All button with A and C cells is added first, followed by one button per program.
            if (activeTimer.activeProgramCount > 1) {
                val view = inflater.inflate(R.layout.view_holder_program_picker, null, false)
                (view.findViewById<View>(R.id.program_picker_name) as TextView).setText(R.string.remote_all)
                programSENTrow = view.findViewById(R.id.program_picker_slot_type)

                builder.addButton(view, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Model.getInstance().waterAllPrograms()
                        val listener = activity as OnWateringProgramListener?
                        listener?.onWateringProgram()
                        this@RemoteProgramPickerDialogFragment.dismiss()
                    }
                })
            }
            var i = 0
            // Scans every available slot and skips empty ones, so buttons appear in slot order
            // rather than being numbered consecutively.
            while (i < activeTimer.numberOfAvailableSlots) {
                if (activeTimer.getActiveProgram(i) != null) {
                    if (programSENTrow != null) {
                        programSENTrow.addView(getCell(context!!, i), j++)
                    }

                    val viewHolderProgramPickerBinding =
                        ViewHolderProgramPickerBinding.inflate(layoutInflater, null, false)
                    viewHolderProgramPickerBinding.programPickerName.text = activeTimer.getActiveProgram(i).uiName
                    // Each program row shows only its own slot cell, at position 0.
                    viewHolderProgramPickerBinding.programPickerSlotType.addView(getCell(context!!, i), 0)
                    // Copy the slot so the click handler keeps this iteration's value
                    val index = i
                    builder.addButton(viewHolderProgramPickerBinding.root, object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // index is the slot number, not the button's position in the dialog.
                            Model.getInstance().waterProgram(index)
                            val listener = activity as OnWateringProgramListener?
                            listener?.onWateringProgram()
                            this@RemoteProgramPickerDialogFragment.dismiss()
                        }
                    })
                }

                i++
            }
        }

        return builder.create()
    }

    /**
     * Returns a colored SENT grid cell view for the SENT row.
     *
     * @param index the slot for which to generate the color cell.
     * @return a colored SENT grid cell view.
     */
    private fun getCell(context: Context, index: Int): View {
        val white = OrbitCache.Colors.getColor(context, R.color.white)
        val timerSlotAColor = OrbitCache.Colors.getColor(context, R.color.slot_a_program)
        val timerSlotBColor = OrbitCache.Colors.getColor(context, R.color.slot_b_program)
        val timerSlotCColor = OrbitCache.Colors.getColor(context, R.color.slot_c_program)
        val timerSlotDColor = OrbitCache.Colors.getColor(context, R.color.purple_button_background)
        val margin = resources.getDimension(R.dimen.default_margin).toInt()

        val cellView = CellView(context)
        // Slots 0 to 3 map to program letters A to D with their slot colors; any other index keeps
        // the cell's default text and colors and gets only the common styling below.
        when (index) {
            0 -> {
                cellView.contentText = getString(R.string.program_a).uppercase(Locale.getDefault())
                cellView.contentBackgroundColor = timerSlotAColor
                cellView.borderColor = timerSlotAColor
            }
            1 -> {
                cellView.contentText = getString(R.string.program_b).uppercase(Locale.getDefault())
                cellView.contentBackgroundColor = timerSlotBColor
                cellView.borderColor = timerSlotBColor
            }
            2 -> {
                cellView.contentText = getString(R.string.program_c).uppercase(Locale.getDefault())
                cellView.contentBackgroundColor = timerSlotCColor
                cellView.borderColor = timerSlotCColor
            }
            // Slot D uses the purple button background color rather than a slot-specific color.
            3 -> {
                cellView.contentText = getString(R.string.program_d).uppercase(Locale.getDefault())
                cellView.contentBackgroundColor = timerSlotDColor
                cellView.borderColor = timerSlotDColor
            }
        }
        cellView.setIsButton(false)
        // getDimension returns pixels, so the size is passed through unchanged as a pixel value.
        cellView.setContentTextSizeAsPX(resources.getDimension(R.dimen.text_cell_small))

        // White text is drawn over every slot color.
        cellView.contentColor = white
        cellView.setPadding(margin, margin, margin, margin)

        return cellView
    }
}
