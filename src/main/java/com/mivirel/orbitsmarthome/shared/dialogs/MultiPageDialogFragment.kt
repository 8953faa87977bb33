/*
 * Builds a paged alert dialog whose pages come from the screen ids stored in the arguments, shown
 * through a DialogPagerAdapter in a ViewPager. The single button walks forward one page at a time;
 * on the last page it closes the dialog and notifies the dismiss listener. Cancelling closes it
 * without notifying. Arguments must be set, normally through newInstance, before onCreateDialog
 * runs, or the getters throw.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DialogFragmentMultiViewBinding

import kotlin.jvm.JvmStatic

/**
 * Creates a multi-page dialog for the given screens, title, and text.
 */
class MultiPageDialogFragment: DialogFragment() {

    /**
     * Called only when the user finishes from the last page, never on cancel.
     */
    private var dismissListener: OnDismissListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the views
        val binding = DialogFragmentMultiViewBinding.inflate(layoutInflater)

        // Add adapter for pagination
        val adapter = DialogPagerAdapter(getScreens())
        val viewPager = binding.viewPager
        viewPager.adapter = adapter

        // Create the dialog builder
        return OrbitAlertDialogBuilder(requireContext())
                .setTitle(getTitleMessage())
                .setContentView(binding.root)
                .setOverrideDismiss(true)
                .setOnCancelListener {
                    // Cancel skips the listener, so callers can tell finishing apart from backing
                    // out.
                    dismiss(false)
                }.addButton(R.string.continue_string) {
                    view ->
                    val textView = view as TextView
                    // With three screens, count is 3 and the last index is 2: presses on pages 0
                    // and 1 advance, and a press on page 2 dismisses with the listener.
                    if (viewPager.currentItem == adapter.count - 1) {
                        dismiss(true)
                    } else {
                        viewPager.currentItem = viewPager.currentItem + 1
                        // The label switches to the closing text once the last page is reached;
                        // with one screen it keeps its first label and the first press dismisses.
                        if (viewPager.currentItem == adapter.count - 1) {
                            textView.setText(getMessage())
                        }
                    }
                }.create()
    }

    private fun getScreens(): IntArray {
        return arguments?.getIntArray(SCREENS_ID) ?:
        throw IllegalStateException("Must create fragment with newInstance method or include bundle.")
    }

    private fun getTitleMessage(): Int {
        // A missing key falls back to the default; the throw happens only when arguments is null.
        return arguments?.getInt(TITLE_ID, R.string.title) ?:
        throw IllegalStateException("Must create fragment with newInstance method or include bundle.")
    }

    private fun getMessage(): Int {
        return arguments?.getInt(MESSAGE_ID, R.string.okay) ?:
        throw IllegalStateException("Must create fragment with newInstance method or include bundle.")
    }

    /**
     * The listener fires before the dialog is dismissed.
     */
    fun dismiss(callListener: Boolean) {
        if(callListener) {
            dismissListener?.onDismiss()
        }
        this.dismiss()
    }

    fun setDismissListener(dismissListener: OnDismissListener): MultiPageDialogFragment {
        this.dismissListener = dismissListener
        return this
    }

    interface OnDismissListener{
        fun onDismiss()
    }

    companion object {

        // Keys
        private const val SCREENS_ID = "SCREENS_ID"
        private const val TITLE_ID = "TITLE_ID"
        private const val MESSAGE_ID = "MESSAGE_ID"

        @JvmStatic
        fun newInstance(titleMessage: Int, closingMessageText: Int, vararg screenIds: Int): MultiPageDialogFragment {
            val arguments = Bundle()
            arguments.putIntArray(SCREENS_ID, screenIds)
            arguments.putInt(TITLE_ID, titleMessage)
            arguments.putInt(MESSAGE_ID, closingMessageText)
            val multiPageDialogFragment = MultiPageDialogFragment()
            multiPageDialogFragment.arguments = arguments
            return multiPageDialogFragment
        }
    }
}
