/*
 * Shows the pairing landing screen with a connect button and a skip button, and reports the user's
 * choice to the hosting activity. The host must implement the listener interface. It is cast on
 * attach and cleared on detach, and clicks arrive only while it is set. Connect reports false at
 * once. Skip first shows a confirmation dialog and reports true only from that dialog's button.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.view.View
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentPairingLandingRouteBinding
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class PairingLandingRouteFragment : OrbitFragment(R.layout.fragment_pairing_landing_route),
        View.OnClickListener {

    private val binding by viewBinding(FragmentPairingLandingRouteBinding::bind)

    private var listener: OnPairingLandingRouteChosenListener? = null

    interface OnPairingLandingRouteChosenListener {
        fun pairingRouteChosen(skipping: Boolean)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is rethrown with a message naming the context, so a host without the interface
        // fails at attach instead of silently losing clicks.
        listener = try {
            context as OnPairingLandingRouteChosenListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                    "$context must implement OnPairingLandingRouteChosenListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener drops the reference to the detached activity; a skip dialog still
        // open afterwards then reports nothing.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.pairingLandingRouteConnect.setOnClickListener(this)
        binding.pairingLandingRouteSkip.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (listener == null) return

        when (v.id) {
            // Both ids route through this single click handler; a view with any other id falls
            // through the when and does nothing.
            R.id.pairing_landing_route_connect -> listener?.pairingRouteChosen(false)
            R.id.pairing_landing_route_skip -> {

                OrbitAlertDialogBuilder(requireActivity(), "Pairing", "Confirmation",
                        "no_connect")
                        .apply {
                            setTitle(R.string.onboarding_no_internet_bluetooth_title)
                            setMessage(R.string.onboarding_no_internet_bluetooth_message)
                            addButton(R.string.i_understand, {
                                // The safe call matters because the listener may have been cleared
                                // between the dialog opening and the button press.
                                listener?.pairingRouteChosen(true)
                            })
                        }.show()
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment PairingLandingRouteFragment.
         */
        @JvmStatic
        fun newInstance(): PairingLandingRouteFragment {
            val fragment = PairingLandingRouteFragment()
            val args = Bundle()
            // The arguments are an empty bundle; nothing in this fragment reads them.
            fragment.arguments = args
            return fragment
        }
    }

}
