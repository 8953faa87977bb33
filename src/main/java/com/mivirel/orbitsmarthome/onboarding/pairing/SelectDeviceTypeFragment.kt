/*
 * Shows a two-column grid of device choices during pairing onboarding and reports the chosen
 * entry's type codes to the host activity. The host must implement OnDeviceTypeSelectedListener:
 * onAttach casts the context to it and onDetach drops it. DeviceTypeAdapter picks one of two fixed
 * lists depending on Utilities.isAlpha() and hands each entry to a DeviceTypeViewHolder, which
 * keeps that entry's code array. On a tap the holder switches on the first code; some codes first
 * show a "before we begin" dialog and report the selection from that dialog, while the rest report
 * it at once.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentSelectDeviceTypeBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderDeviceTypeBinding
import com.mivirel.orbitsmarthome.onboarding.DeviceTypeSelection
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.MultiPageDialogFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.context
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Screen that lets the user pick what kind of device to pair; the layout passed to OrbitFragment
 * is the view that the binding below wraps.
 */
class SelectDeviceTypeFragment : OrbitFragment(R.layout.fragment_select_device_type) {
    private val binding: FragmentSelectDeviceTypeBinding by viewBinding(bindingInflater = FragmentSelectDeviceTypeBinding::bind)

    /**
     * Holds the host only between onAttach and onDetach; callCallback uses a safe call, so a tap
     * arriving while this is null reports nothing.
     */
    private var mOnDeviceTypeSelectedListener: OnDeviceTypeSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the interface fails at attach time with a message naming
        // its class, rather than failing later on the first tap.
        mOnDeviceTypeSelectedListener = try {
            context as OnDeviceTypeSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.javaClass.toString() + " must implement OnDeviceTypeSelectedListener.")
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Cleared so the fragment keeps no reference to an activity it has left.
        mOnDeviceTypeSelectedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.backToolbar.root, R.string.choose_your_device)
        // Two spans; setMargins in the view holder decides the column from position parity, so it
        // depends on this count.
        binding.deviceTypeRecycler.layoutManager = GridLayoutManager(context, 2)
        binding.deviceTypeRecycler.adapter = DeviceTypeAdapter()
    }

    private inner class DeviceTypeAdapter : RecyclerView.Adapter<DeviceTypeViewHolder>() {

        /**
         * Chosen once per adapter from Utilities.isAlpha(). The alpha list has 11 entries and adds
         * codes 21, 8 and 13; the other has 8 and puts the second and third entries in the
         * opposite order. The entry with codes 5 and 6 carries two codes, and both are reported
         * together.
         */
        private val mDeviceTypeSelections: Array<DeviceTypeSelection> =
            if (Utilities.isAlpha()) {
                arrayOf(
                    DeviceTypeSelection(
                        R.drawable.ic_wt26,
                        R.string.xr_timer,
                        intArrayOf(18)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hrc410,
                        R.string.indoor_timer,
                        intArrayOf(9)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hrc400,
                        R.string.timer,
                        intArrayOf(0)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ht_bh1_combo,
                        R.string.ht_and_bh1,
                        intArrayOf(5, 6)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_ht25,
                        R.string.ht_only,
                        intArrayOf(6)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_bh1,
                        R.string.bh1,
                        intArrayOf(5)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_flood_hub,
                        R.string.flood,
                        intArrayOf(10)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_ht31,
                        R.string.ht_31_fam,
                        intArrayOf(21)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hrc500,
                        R.string.hrc500,
                        intArrayOf(8)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hsc,
                        R.string.hrc500,
                        intArrayOf(25)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_cms,
                        R.string.cms,
                        intArrayOf(13)
                    )
                )
            } else {
                arrayOf(
                    DeviceTypeSelection(
                        R.drawable.ic_wt26,
                        R.string.xr_timer,
                        intArrayOf(18)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hrc400,
                        R.string.timer,
                        intArrayOf(0)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hrc410,
                        R.string.indoor_timer,
                        intArrayOf(9)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ht_bh1_combo,
                        R.string.ht_and_bh1,
                        intArrayOf(5, 6)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_ht25,
                        R.string.ht_only,
                        intArrayOf(6)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_bh1,
                        R.string.bh1,
                        intArrayOf(5)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_flood_hub,
                        R.string.flood,
                        intArrayOf(10)
                    ),
                    DeviceTypeSelection(
                        R.drawable.ic_hsc,
                        R.string.hrc500,
                        intArrayOf(25)
                    ),
                )
            }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): DeviceTypeViewHolder {
            // Inflating against the parent without attaching lets RecyclerView attach the view and
            // gives it grid layout params, which setMargins casts to
            // GridLayoutManager.LayoutParams.
            val binding = ViewHolderDeviceTypeBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            return DeviceTypeViewHolder(binding)
        }

        override fun onBindViewHolder(
            deviceTypeViewHolder: DeviceTypeViewHolder,
            i: Int
        ) {
            // The position is passed along only so the holder can choose left or right column
            // margins.
            deviceTypeViewHolder.onBind(mDeviceTypeSelections[i], i)
        }

        override fun getItemCount(): Int {
            return mDeviceTypeSelections.size
        }

    }

    inner class DeviceTypeViewHolder(val binding: ViewHolderDeviceTypeBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Null until the first bind, then replaced on every rebind because recycled holders are
         * reused for other entries.
         */
        private var mDeviceTypes: IntArray? = null

        init {
            // The listener is registered once per holder, and onClick reads mDeviceTypes at tap
            // time, so it always acts on the entry currently bound.
            binding.root.setOnClickListener(this)
        }

        fun onBind(deviceTypeSelection: DeviceTypeSelection, position: Int) {
            binding.image.setImageResource(deviceTypeSelection.image)
            binding.message.setText(deviceTypeSelection.title)
            mDeviceTypes = deviceTypeSelection.deviceTypes

            setMargins(position)
        }

        /**
         * Even positions are the left column and odd the right: position 4 gets the outer border
         * margin on its left, and position 3 gets it on its right. Adjacent cards each add the
         * half margin, so the gap between columns is twice that value.
         */
        private fun setMargins(position: Int) {
            val layoutParams =
                binding.root.layoutParams as GridLayoutManager.LayoutParams
            val borderPadding =
                context.resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
            val cardPadding =
                context.resources.getDimensionPixelSize(R.dimen.activity_half_margin)
            if (position % 2 == 0) {
                // left column
                layoutParams.setMargins(borderPadding, cardPadding, cardPadding, cardPadding)
            } else {
                // right column
                layoutParams.setMargins(cardPadding, cardPadding, borderPadding, cardPadding)
            }
        }

        override fun onClick(v: View) {
            // Taps are ignored when isFragmentActive reports false for the host activity.
            if (!isFragmentActive(activity)) {
                return
            }
            // An empty array still reaches the listener, which then gets onDeviceTypeSelected with
            // no arguments; a null array makes callCallback report nothing.
            if (mDeviceTypes == null || mDeviceTypes!!.isEmpty()) {
                callCallback()
                return
            }
            // Only the first code picks the branch: the entry with codes 5 and 6 takes the 5
            // branch.
            when ((mDeviceTypes ?: IntArray(0))[0]) {
                // With 5 or 7 first, an entry with more than one code (in the lists above, only 5
                // and 6) gets the three-page dialog and is reported when it is dismissed. A
                // single-code entry gets the one-page alert and is reported only when Begin is
                // pressed.
                5,
                7 ->
                    if (mDeviceTypes!!.size > 1) {
                        // The dialog is shown only when fm is non-null; otherwise this tap shows
                        // nothing and reports nothing.
                        fm?.let {
                            MultiPageDialogFragment.newInstance(
                                R.string.before_we_begin,
                                R.string.begin,
                                R.layout.dialog_page_combo_message,
                                R.layout.dialog_page_hub_message,
                                R.layout.dialog_page_ht_message
                            )
                                .setDismissListener(object : MultiPageDialogFragment.OnDismissListener {
                                    override fun onDismiss() {
                                        callCallback()
                                    }
                                })
                                .show(it, HT_BH1_COMBO)
                        }
                    } else {
                        // Closing this alert without pressing Begin leaves the selection
                        // unreported.
                        OrbitAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.before_we_begin)
                            .setContentView(R.layout.bh1_before_we_begin)
                            .addButton(R.string.begin, View.OnClickListener { callCallback() })
                            .show()
                    }

                // types that go straight to pairing without a setup dialog
                0, 1, 2, 3, 4, 8, 9, 10, 12, 13, 26 -> {
                    // These codes report the selection as soon as the card is tapped.
                    callCallback()
                }
                // With 6 first, here only the single-code entry, the selection is reported only
                // from the Begin button of this alert.
                6 -> OrbitAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.before_we_begin)
                    .setContentView(R.layout.ht_before_we_begin_layout)
                    .addButton(R.string.begin, View.OnClickListener { callCallback() })
                    .show()

                // These codes report immediately, the same as any code not listed in this switch.
                21,
                22,
                23
                -> {
                    callCallback()
                }
                else -> callCallback()
            }
        }

        /**
         * Spreads the stored array into the vararg call, so every code of the entry reaches the
         * host in list order.
         */
        fun callCallback() {
            mDeviceTypes?.also {
                mOnDeviceTypeSelectedListener?.onDeviceTypeSelected(*it)
            }
        }
    }

    /**
     * Implemented by the host activity; it receives all codes of the chosen entry at once, for
     * example 5 and 6 for the two-code entry.
     */
    interface OnDeviceTypeSelectedListener {
        fun onDeviceTypeSelected(vararg types: Int)
    }

    companion object {
        /**
         * Fragment tag under which the multi-page setup dialog is shown.
         */
        private const val HT_BH1_COMBO = "HT_BH1_COMBO"

        /**
         * Create a new instance of [SelectDeviceTypeFragment]
         *
         * @return [Fragment]
         */
        @JvmStatic
        fun newInstance(): Fragment = SelectDeviceTypeFragment()
    }
}
