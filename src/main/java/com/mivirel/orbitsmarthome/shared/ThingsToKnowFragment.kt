/*
 * Shows a tip screen whose icon, text, title, tip kind and optional second button come from
 * arguments packed by newInstance. When either button dismisses it, it writes a preference keyed
 * by the tip kind's name. That preference is either a permanent do-not-show flag or the current
 * time as the last-shown date, and the show extension reads it to decide on later showings. The
 * host activity must implement the secondary-button callback.
 */
package com.mivirel.orbitsmarthome.shared

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ThingsToKnowDialogBinding
import org.joda.time.DateTime

class ThingsToKnowFragment: OrbitFragment(R.layout.things_to_know_dialog) {
    private val binding by viewBinding(ThingsToKnowDialogBinding::bind)
    var callback: ThingsToKnowSecondaryButtonCallback? = null
    /**
     * The tip kind's name is the preference key for the do-not-show flag and, with a suffix, for
     * the last-shown date.
     */
    enum class ThingToKnowTipState {
        SMART_WATER_TIP,
        PROGRAM_TIP,
        FIRST_TIME_REDESIGN,
        UNKNOWN
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Attach fails with a clearer message when the activity does not implement the
            // callback, so any attached instance has a callback set.
            callback = context as ThingsToKnowSecondaryButtonCallback
        } catch (error: ClassCastException) {
            throw ClassCastException("$context must implement ThingsToKnowSecondaryButtonCallback")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var tipType = ThingToKnowTipState.UNKNOWN
        var showThisOnce = false
        arguments?.let { arguments ->
            binding.thingsToKnowIcon.setImageResource(arguments.getInt(THINGS_TO_KNOW_ICON))
            binding.informationBlockTextView.setText(arguments.getInt(THINGS_TO_KNOW_INFO))
            binding.secondaryButton.text = arguments.getString(THINGS_TO_KNOW_SECOND_BUTTON_TEXT, "" )
            binding.thingsToKnowTitle.setText(arguments.getInt(THINGS_TO_KNOW_TITLE))
            // newInstance always stores a tip kind; a bundle without one makes this cast throw.
            tipType = arguments.getSerializable(THINGS_TO_KNOW_TIP_TYPE) as ThingToKnowTipState
            showThisOnce = arguments.getBoolean(SHOW_THIS_ONCE)
        }
        // A show-once tip keeps the checkbox checked and hidden, so either button writes the
        // permanent flag.
        if(showThisOnce) binding.dontShowAgainCheckbox.apply {
            isChecked = true
            visibility = View.GONE
        }
        binding.gotItButton.setOnClickListener {
            // Checked means never show this tip again; unchecked stores the current time, so
            // show() waits the day gap before showing it again.
            if(binding.dontShowAgainCheckbox.isChecked) {
                PreferenceUtils.writeBoolean(requireActivity(), tipType.name, true)
            } else {
                PreferenceUtils.writeDate(requireActivity(),
                    tipType.name + THINGS_TO_KNOW_LAST_SHOWN_DATE,
                    DateTime.now()
                )
            }
            // Pops the back stack entry added by show(), which removes this fragment.
            requireActivity().onBackPressed()
        }
        binding.secondaryButton.apply {
            // The button is made visible only when a non-blank label was passed; newInstance omits
            // blank labels, so the label read from the arguments defaults to an empty string.
            if(text.isNotBlank() && callback != null) {
                visibility = View.VISIBLE
                setOnClickListener {
                    if (binding.dontShowAgainCheckbox.isChecked) {
                        PreferenceUtils.writeBoolean(requireActivity(), tipType.name, true)
                    } else {
                        PreferenceUtils.writeDate(requireActivity(),
                            tipType.name + THINGS_TO_KNOW_LAST_SHOWN_DATE,
                            DateTime.now()
                        )
                    }
                    // The host is notified before the fragment is popped, and it receives the tip
                    // kind so one callback can serve several tips.
                    callback?.onSecondaryButtonClicked(tipType)
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    companion object {
        fun newInstance(
            tipType: ThingToKnowTipState,
            icon: Int = R.drawable.ic_lightbulb_white,
            information: Int = R.string.smart_tip_placeholder_info_text,
            title: Int = R.string.smart_tip_title,
            secondaryButtonText: String = "",
            showThisPopupOnce: Boolean = false,
        ): ThingsToKnowFragment {
            val fragment = ThingsToKnowFragment()
            val args = Bundle()
            args.apply {
                putSerializable(THINGS_TO_KNOW_TIP_TYPE, tipType)
                putInt(THINGS_TO_KNOW_ICON, icon)
                putInt(THINGS_TO_KNOW_INFO, information)
                putInt(THINGS_TO_KNOW_TITLE, title)
                putBoolean(SHOW_THIS_ONCE, showThisPopupOnce)
                if(secondaryButtonText.isNotBlank()){
                    putString(THINGS_TO_KNOW_SECOND_BUTTON_TEXT, secondaryButtonText)
                }
            }
            fragment.arguments = args
            return fragment
        }

        const val THINGS_TO_KNOW_TIP_TYPE = "things to know tip type"
        const val THINGS_TO_KNOW_TITLE = "things to know title"
        const val THINGS_TO_KNOW_ICON = "things to know icon"
        const val THINGS_TO_KNOW_INFO = "things to know info"
        const val THINGS_TO_KNOW_SECOND_BUTTON_TEXT = "things to know second button text"

        const val THINGS_TO_KNOW_LAST_SHOWN_DATE = "things to know last shown date"
        const val SHOW_THIS_ONCE = "show this once"

        /**
         * This is the default minimum number of days between two showings of the same tip, used by
         * show().
         */
        const val THINGS_TO_KNOW_PAST_DEFAULT_DAY_GAP = 7
        const val THINGS_TO_KNOW_FRAG_TAG = "things to know fragment tag"
    }

}
