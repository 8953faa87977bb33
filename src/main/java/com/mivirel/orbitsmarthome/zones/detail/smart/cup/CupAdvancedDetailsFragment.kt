/*
 * Shows a zone's landscape attributes as a list that can be edited and saved to the model. The
 * fragment reads the station number from its arguments, builds the toolbar and help button, and
 * installs an adapter that loads that station's landscape description from the active timer. The
 * Edit and Done menu items switch the adapter's edit mode, and leaving edit mode calls update,
 * which sends the description only if a value changed. Value rows write parsed text straight back
 * into the adapter's description. The reset button on the first sub-header asks the model to
 * restore defaults and then reloads the description.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDetailsAdvancedBinding
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.LandscapeDescription.LandscapeAttribute
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Model.ModelNetworkCallback
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.shared.views.CellView
import java.lang.ref.WeakReference
import java.text.DecimalFormat

/**
 * Zone Details Advanced Fragment for Cup
 */
class CupAdvancedDetailsFragment : OrbitFragment(R.layout.fragment_details_advanced), Toolbar.OnMenuItemClickListener {
    /**
     * View binding for the fragment's layout; it is only usable while the view exists, which is
     * why onMenuItemClick, changeEditMode and update check view before touching it.
     */
    private val binding: FragmentDetailsAdvancedBinding by viewBinding({ root ->
        FragmentDetailsAdvancedBinding.bind(root)
    })

    /** Holds the dialog builder if it's currently open. **/
    private var mWeakProgress: WeakReference<OrbitAlertDialogBuilder>? = null

    /**
     * Sets the toolbar subtitle, the menu and the help link, then attaches the list adapter when
     * arguments are present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val station = arguments?.getInt(STATION_KEY)
        val zoneName = when {
            // The subtitle falls back to an empty string when there is no active timer or no
            // station argument.
            Model.getInstance().activeTimer != null && station != null -> Model.getInstance().activeTimer!!.getZone(station).name
            else -> ""
        }
        binding.backToolbar.root.subtitle = zoneName
        binding.backToolbar.root.inflateMenu(R.menu.menu_edit)
        binding.backToolbar.root.setOnMenuItemClickListener(this)
        setupToolbar(binding.backToolbar.root, R.string.zone_advanced_details)
        binding.advancedDetailsHelp.setOnClickListener {
            showHelp(
                    "https://support.example/advanced-settings",
                    R.id.advanced_help_layout)
        }
        with(binding.advancedDetailsRecycler) {
            layoutManager = LinearLayoutManager(activity)
            // Without arguments no adapter is set, so update later finds no description and
            // reports failure to its callback.
            arguments?.let {
                adapter = AdvancedDetailRecyclerAdapter(arguments?.getInt(STATION_KEY)!!)
            }
        }
    }

    /**
     * The clicked item is hidden and its counterpart shown, so Edit and Done swap places on each
     * tap; returning false leaves the event unconsumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val menu: Menu? = if(view != null) binding.backToolbar.root.menu else null

        // Hide the selected item
        item.isVisible = false
        when (item.itemId) {
            R.id.action_done -> {
                menu?.findItem(R.id.action_edit)?.isVisible = true
                changeEditMode(false)
            }

            R.id.action_edit -> {
                menu?.findItem(R.id.action_done)?.isVisible = true
                changeEditMode(true)
            }
        }

        return false
    }

    /**
     * Stops any fling before rebinding rows, then pushes the new mode into the adapter; leaving
     * edit mode also saves through update with no callback.
     */
    private fun changeEditMode(inEditMode: Boolean) {
        if(view != null) {
            binding.advancedDetailsRecycler.stopScroll()
            (binding.advancedDetailsRecycler.adapter as? AdvancedDetailRecyclerAdapter)?.setInEditMode(inEditMode)

            if (!inEditMode) {
                update(null)
            }
        }
    }

    /**
     * Saves the adapter's description through the model and reports the outcome to the optional
     * callback. It reports false without a request when there is no active timer, no view or no
     * description, and true without a request when nothing changed.
     */
    fun update(callback: ModelNetworkCallback?){
        val model = Model.getInstance()
        val zoneDescription = (binding.advancedDetailsRecycler.adapter as? AdvancedDetailRecyclerAdapter)?.zoneDescription
        if (model.activeTimer == null || view == null || zoneDescription == null) {
            callback?.onNetworkRequestFinished(false, null)
            return
        }

        // Do not make network request if none of the zone values were changed
        if(!zoneDescription.hasAnyValueChanged()) {
            callback?.onNetworkRequestFinished(true, null)
            return
        }

        // The progress dialog stays open until the model's callback runs.
        val progress = OrbitAlertDialogBuilder(requireContext())
        progress.makeProgressDialog()
        progress.setMessage(R.string.zone_advanced_updating_message)
        progress.show()
        mWeakProgress = WeakReference(progress)

        model.updateLandscapeDescriptions(zoneDescription, object : ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, errorResultMsg: String?) {
                // If the dialog reference has been cleared, the callback returns here and the
                // caller's callback is not called.
                if(mWeakProgress == null || mWeakProgress?.get() == null) return

                val builder = mWeakProgress?.get()
                val activity = activity

                // The dialog is only dismissed and the toast only shown while the fragment is
                // attached and its activity is not destroyed.
                val isFragmentAlive = !isDetached && activity != null && !activity.isDestroyed
                if(builder != null && builder.isShowing && isFragmentAlive) {
                    builder.dismiss()
                }

                if (!success && isFragmentAlive) {
                    Toast.makeText(requireActivity().applicationContext, R.string.zone_advanced_update_failed,
                            Toast.LENGTH_LONG).show()
                }

                // The caller's callback receives the model's result unchanged, whether or not the
                // UI could be updated.
                callback?.onNetworkRequestFinished(success, errorResultMsg)
            }
        })
    }

    companion object {
        private const val STATION_KEY = "station"

        /**
         * Laid out as position 0 header, 1 sub-header, 2 to 13 twelve editable values, 14
         * sub-header, 15 to 26 twelve computed values, and 27 blank: 28 rows for 24 attributes.
         */
        private const val ITEM_COUNT = 28 // Number of attributes + header + sub-headers (2 sub-headers) + blank view
        private const val ATTR_POSITION = 14 // Position of the computed values sub-header

        const val ADVANCED_HELP_FRAGMENT_TAG = "advanced_help_fragment_TAG"

        /**
         * Stores the station number under STATION_KEY, where onViewCreated and the adapter read it
         * back.
         */
        fun newInstance(station: Int): CupAdvancedDetailsFragment {
            val bundle = Bundle()
            bundle.putInt(STATION_KEY, station)

            val fragment = CupAdvancedDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /** Interface to notify the [AdvancedDetailRecyclerAdapter] when text has been edited **/
    interface OnItemTextWatcher {
        /**
         * Receives the edited text and the row's adapter position; the adapter maps the position
         * to an attribute index.
         */
        fun onTextEdited(text: String, position: Int)
    }

    /** Interface to notify the [AdvancedDetailRecyclerAdapter] when sub header view holder needs update **/
    private interface AdvancedDetailsSubHeaderUpdateListener {
        /**
         * Called after a successful reset so the adapter can reload its description.
         */
        fun update()
    }

    /** View holder for advanced views. **/
    private abstract class CupDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** Header view holder for [CupAdvancedDetailsFragment]. **/
        class AdvancedDetailHeaderViewHolder(itemView: View, station: Int) : CupDetailsViewHolder(itemView) {
            /**
             * Shows the station number in the header title, fixed when the holder is created.
             */
            init {
                val headerTitle: TextView = itemView.findViewById(R.id.holder_advanced_header)
                headerTitle.text = itemView.context.getString(R.string.zone_advanced_header, station)
            }
        }

        /** View holder for attribute value views. **/
        class AdvancedDetailValueViewHolder(itemView: View,
                                            private val mTextWatcher: OnItemTextWatcher?
        ) : CupDetailsViewHolder(itemView), TextWatcher {
            /**
             * Unit, value and title views are looked up once and reused on every bind.
             */
            private val mUnitView: TextView = itemView.findViewById(R.id.holder_advanced_unit)
            private val mValueView: TextView = itemView.findViewById(R.id.holder_advanced_value)
            private val mPropertyView: TextView = itemView.findViewById(R.id.holder_advanced_property)

            /**
             * Rows created without a watcher never report edits.
             */
            init {
                if(mTextWatcher != null) {
                    mValueView.addTextChangedListener(this)
                }
            }

            /**
             * Binds the attribute's title, formatted value and unit
             */
            fun onBindView(attribute: LandscapeAttribute, inEditMode: Boolean){
                // Chooses the format by unit or title. Percent values or the number-of-cycles row
                // use "0", so 12.6 shows as "13". Minutes are truncated with toLong, so 12.9 shows
                // as "12". Everything else uses "0.00", so 1.234 shows as "1.23".
                val tempValue = attribute.attributeValue
                val unitVal = attribute.attributeUnit
                val formattedValue =
                    if (unitVal == itemView.context.getString(R.string.zone_advanced_unit_percent) || attribute.attributeTitle.toString()
                            .equals(itemView.context.getString(R.string.zone_advanced_number_cycles), ignoreCase = true)) {
                        DecimalFormat("0").format(tempValue)
                    } else if (unitVal == itemView.context.getString(R.string.zone_advanced_unit_minute)) {
                        tempValue.toLong().toString()
                    } else {
                        DecimalFormat("0.00").format(tempValue)
                    }

                mUnitView.text = attribute.attributeUnit
                mValueView.text = formattedValue
                mPropertyView.setText(attribute.attributeTitle, TextView.BufferType.SPANNABLE)

                // A value can be typed in only while the adapter is in edit mode and the attribute
                // is marked editable; the background colour follows that state.
                mValueView.isEnabled = inEditMode && attribute.editable
                mValueView.setBackgroundColor(
                    OrbitCache.Colors.getColor(
                        this.getContext(),
                        if (mValueView.isEnabled) R.color.transparent_gray_background else R.color.primary_accent
                    )
                )
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Update adapter if text watcher exists
                mTextWatcher?.onTextEdited(s.toString().replace(',', '.'), bindingAdapterPosition)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        }

        /** View holder for Advanced Details sub header. **/
        class AdvancedDetailSubHeaderViewHolder(
                itemView: View,
                private val mLandscapeDescriptionId: String?,
                private val mUpdateListener: AdvancedDetailsSubHeaderUpdateListener?
        ): CupDetailsViewHolder(itemView), View.OnClickListener {

            /**
             * Title and reset button are found in init; the button's clicks go to this holder's
             * onClick.
             */
            private val mTitleTextView: TextView
            private val mResetButton: Button

            private var mWeakProgress: WeakReference<OrbitAlertDialogBuilder>? = null

            init {
                mTitleTextView = itemView.findViewById(R.id.holder_advanced_sub_header)
                mResetButton = itemView.findViewById(R.id.holder_advanced_reset)
                mResetButton.setOnClickListener(this)
            }

            /**
             * Position 1 shows the editable title and position 14 the computed title. The reset
             * button shows only at position 1, and only when the description has an id.
             */
            fun onBindView() {
                mTitleTextView.setText(
                    if (bindingAdapterPosition == 1)
                        R.string.zone_advanced_editable
                    else
                        R.string.zone_advanced_computed)
                mResetButton.visibility =
                        if(bindingAdapterPosition == 1 && mLandscapeDescriptionId != null) View.VISIBLE
                        else View.GONE
            }

            /**
             * Asks for confirmation first; reset runs only when the reset button in that dialog is
             * pressed.
             */
            override fun onClick(v: View) {
                OrbitAlertDialogBuilder(itemView.context, "Zone", "Prompt", "advanced_update")
                        .setTitle(R.string.zone_advanced_reset_defaults)
                        .setMessage(R.string.zone_advanced_reset_defaults_message)
                        .addButton(R.string.zone_advanced_reset, View.OnClickListener {
                            reset(itemView.context)
                        })
                        .show()
            }

            /**
             * Shows a progress dialog, then asks the model to reset the description with this
             * holder's id.
             */
            private fun reset(context: Context) {
                val progress = OrbitAlertDialogBuilder(context)
                progress.makeProgressDialog()
                progress.setMessage(R.string.zone_advanced_updating_message)
                progress.show()
                mWeakProgress = WeakReference(progress)

                Model.getInstance().resetLandscapeDescription(mLandscapeDescriptionId, object: ModelNetworkCallback {
                    override fun onNetworkRequestFinished(success: Boolean, errorResultMsg: String?) {
                        if (mWeakProgress == null && mWeakProgress?.get() == null) return

                        val builder = mWeakProgress?.get()
                        // On failure a toast is shown and the dialog is dismissed if it is still
                        // showing.
                        if (!success) {
                            if (itemView.context != null) {
                                Toast.makeText(itemView.context.applicationContext, R.string.zone_advanced_reset_failed,
                                        Toast.LENGTH_LONG).show()
                            }

                            if(builder != null && builder.isShowing) {
                                builder.dismiss()
                            }

                        } else {
                            // On success the adapter reloads the description before the dialog
                            // closes.
                            mUpdateListener?.update()
                            builder?.dismiss()
                        }
                    }
                })
            }
        }

        /** Blank view holder to occupy empty space.*/
        class BlankViewHolder(itemView: View) : CupDetailsViewHolder(itemView)
    }

    /** Advanced details recycler view adapter. **/
    private class AdvancedDetailRecyclerAdapter(private val mStation: Int):
            RecyclerView.Adapter<CupDetailsViewHolder>(),
            OnItemTextWatcher,
            AdvancedDetailsSubHeaderUpdateListener {

        companion object {
            private const val HEADER_VIEW_TYPE: Int = 0
            private const val VALUE_VIEW_TYPE: Int = 1
            private const val BLANK_VIEW_TYPE: Int = 2
            private const val SUB_HEADER_VIEW_TYPE: Int = 3
        }

        /**
         * Null when there was no active timer at construction; value rows then stay unbound and
         * update reports failure.
         */
        var zoneDescription: LandscapeDescription? = null
            private set

        private var mInEditMode: Boolean

        /**
         * Loads the station's description once, when the adapter is built, and starts out of edit
         * mode.
         */
        init {
            val model = Model.getInstance()
            if (model.activeTimer != null) {
                zoneDescription = model.activeTimer!!.getLandscapeDescription(mStation)
            }

            mInEditMode = false
        }

        /**
         * The sub-header holder captures the description id when it is created, so a later
         * replacement of zoneDescription does not change that id. Unknown view types fall back to
         * an invisible blank cell.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CupDetailsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val viewHolder: CupDetailsViewHolder
            viewHolder = when (viewType) {
                HEADER_VIEW_TYPE -> {
                    val view = inflater.inflate(R.layout.view_holder_advanced_details_header, parent, false)
                    CupDetailsViewHolder.AdvancedDetailHeaderViewHolder(view, mStation)
                }
                VALUE_VIEW_TYPE -> {
                    val view = inflater.inflate(R.layout.view_holder_advanced_details_value, parent, false)
                    CupDetailsViewHolder.AdvancedDetailValueViewHolder(view, this)
                }
                BLANK_VIEW_TYPE -> {
                    // An invisible CellView keeps the space at the end of the list without showing
                    // content.
                    val blank = CellView(parent.context)
                    blank.visibility = View.INVISIBLE
                    CupDetailsViewHolder.BlankViewHolder(blank)
                }
                SUB_HEADER_VIEW_TYPE -> {
                    val view = inflater.inflate(R.layout.view_holder_advanced_details_sub_header, parent, false)
                    CupDetailsViewHolder.AdvancedDetailSubHeaderViewHolder(view, zoneDescription?.id, this)
                }
                else -> {
                    val blank = CellView(parent.context)
                    blank.visibility = View.INVISIBLE
                    CupDetailsViewHolder.BlankViewHolder(blank)
                }
            }

            return viewHolder
        }

        /**
         * Value rows map position to attribute index by skipping the header and first sub-header
         * (minus 2), and past position 14 also the second sub-header (minus 3): position 2 gives
         * attribute 0, and position 26 gives attribute 23.
         */
        override fun onBindViewHolder(holder: CupDetailsViewHolder, position: Int) {
            when (getItemViewType(position)) {
                VALUE_VIEW_TYPE -> {
                    if (zoneDescription != null) {
                        val pos: Int = if (position < ATTR_POSITION) position - 2 else position - 3
                        val attribute = zoneDescription!!.getAttribute(pos, holder.itemView.context)
                        (holder as CupDetailsViewHolder.AdvancedDetailValueViewHolder).onBindView(attribute, mInEditMode)
                    }
                }

                SUB_HEADER_VIEW_TYPE -> (holder as CupDetailsViewHolder.AdvancedDetailSubHeaderViewHolder).onBindView()
            }

        }

        /**
         * Positions 1 and 14 are checked before the last position, so the fixed layout from
         * ITEM_COUNT decides each row type.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> HEADER_VIEW_TYPE
                1, ATTR_POSITION -> SUB_HEADER_VIEW_TYPE
                itemCount - 1 -> BLANK_VIEW_TYPE
                else -> VALUE_VIEW_TYPE
            }
        }

        /**
         * The count is fixed and does not depend on how many attributes the description holds.
         */
        override fun getItemCount(): Int {
            // Titles, header, and one blank view.
            return ITEM_COUNT
        }

        /**
         * Only positions 2 to 13, the editable values, are rebound, since computed rows never
         * become enabled.
         */
        fun setInEditMode(inEditMode: Boolean) {
            mInEditMode = inEditMode
            // Refresh the editable value views
            notifyItemRangeChanged(2, 12)
        }

        override fun onTextEdited(text: String, position: Int) {
            // Uses the same offsets as onBindViewHolder, so position 5 updates attribute 3 and
            // position 15 updates attribute 12.
            val pos = if (position < ATTR_POSITION) position - 2 else position - 3
            // Empty text is ignored, and text that does not parse as a number is logged and leaves
            // the stored value unchanged.
            if (text.isNotEmpty()) {
                try {
                    zoneDescription?.updateValue(text.toDouble(), pos)
                } catch (exception: NumberFormatException) {
                    exception.printStackTrace()
                }
            }
        }

        /**
         * Replaces the held description with a new one built from the timer's current description,
         * so later edits and the changed check in the fragment's update apply to it. Every row is
         * then rebound.
         */
        override fun update() {
            val model = Model.getInstance()
            if (model.activeTimer != null) {
                // Make copy of resetted description in adapter
                zoneDescription = LandscapeDescription(model.activeTimer!!.getLandscapeDescription(mStation))
                // Update the UI
                notifyDataSetChanged()
            }
        }
    }
}
