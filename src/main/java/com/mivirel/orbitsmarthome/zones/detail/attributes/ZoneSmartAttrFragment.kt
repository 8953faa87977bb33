/*
 * Lists a zone's smart-watering attributes and opens an editor screen for each one. onCreate looks
 * up the zone for the "zone station" argument in the active timer of the Model singleton. The
 * inner adapter then builds rows from the SmartSections enum through FancyRecyclerHelper: one
 * header row with the zone image and smart switch, and one row per attribute, drawn as set up or
 * not. Tapping a row calls onSmartAttrClicked, which adds the matching child fragment over
 * R.id.fragment_frame with a back-stack entry. The list is rebound on resume and whenever
 * onTimerUpdated is called.
 */
package com.mivirel.orbitsmarthome.zones.detail.attributes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAttrSmartZoneBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderAttrSmartBinding
import com.mivirel.orbitsmarthome.databinding.ViewHolderAttrSmartHeaderBinding
import com.mivirel.orbitsmarthome.model.Geometry
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.OrbitCache
import com.mivirel.orbitsmarthome.model.TimerStatus
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTAngledSprayFragment
import com.mivirel.orbitsmarthome.onboarding.setup.hosetap.HTRectangularSprayFragment
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getBooleanArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getContext
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.viewBinding
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadNumberFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.HeadTypeFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.PlantFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.RainFallFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.SmartTweakerFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.SoilFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupAdvancedDetailsFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.cup.CupFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.slope.SlopeFragment
import com.mivirel.orbitsmarthome.zones.detail.smart.sun.SunFragment

/**
 * Inflates fragment_attr_smart_zone through the base class constructor, and binds that view
 * through the viewBinding delegate.
 */
class ZoneSmartAttrFragment : OrbitFragment(R.layout.fragment_attr_smart_zone) {

    /**
     * The ordinals are used as row indexes and as the "next section" order, so reordering entries
     * changes both the list order and what onNextFragment opens. A new section needs a branch in
     * onSmartAttrClicked and in bindAttributeHolder.
     */
    enum class SmartSections {
        HEADER,
        SOIL_TYPE,
        PLANT_TYPE,
        SPRINKLER_TYPE,
        SPRINKLER_SHAPE_TYPE,
        SUN_SHADE_TYPE,
        RAIN_FALL_TYPE,
        SLOPE_TYPE,
        HEAD_COUNT_TYPE,
        CATCH_CUPS_TYPE,
        SMART_TWEAKER_TYPE,
        ADVANCED_TYPE,
        /**
         * COUNT is not a row. Its ordinal, 12, sizes the row helper, so HEADER (0) through
         * ADVANCED_TYPE (11) give twelve possible rows.
         */
        COUNT
    }

    private val binding: FragmentAttrSmartZoneBinding by viewBinding(FragmentAttrSmartZoneBinding::bind)

    /**
     * Read from the arguments on every access, and -1 when the argument is absent. The value is
     * passed to every child screen that takes a station.
     */
    private val station: Int
        get() {
            return getIntArg("zone station", -1)
        }

    /**
     * Cached once in onCreate. It stays null when there is no active timer or the timer has no
     * zone for the station.
     */
    private var zone: Zone? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activeTimer = Model.getInstance().activeTimer
        // Looked up once here. The adapter does not use this cache and fetches the zone from the
        // timer again on each bind.
        zone = activeTimer?.getZone(getIntArg("zone station", 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If either guard fails, the toolbar and the list are never set up and the screen stays
        // blank.
        val activeTimer = Model.getInstance().activeTimer ?: return
        zone ?: return

        binding.backToolbar.root.let {
            it.subtitle = zone?.name
            setupToolbar(it, R.string.zone_smart_attr_title)

            // The Done menu is added only when newInstance was called with setup set to true.
            if (getBooleanArg(ZONE_SETUP_KEY)) {
                binding.backToolbar.root.inflateMenu(R.menu.menu_smart_attributes)
                it.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        return if (item.itemId == R.id.action_done) {
                            // Returning false leaves the click unconsumed when no zone was found.
                            if (zone == null) {
                                return false
                            }

                            // Pops the two most recent back-stack entries synchronously, before
                            // the click is reported as handled.
                            getFm()?.let { frgManager ->
                                frgManager.popBackStackImmediate()
                                frgManager.popBackStackImmediate()
                            }
                            return true
                        } else {
                            false
                        }
                    }
                })
            }
        }

        binding.smartAttrRecycler.let {
            it.layoutManager = LinearLayoutManager(activity)
            // Building the adapter runs its init block, which reads the active timer to decide
            // whether the shape row is hidden.
            it.adapter = ZoneSmartAttrAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row, so each row re-reads the zone from the current active timer.
        binding.smartAttrRecycler.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the section whose ordinal follows current; for example SOIL_TYPE (1) opens PLANT_TYPE
     * (2). ADVANCED_TYPE leads to COUNT, which opens nothing. Passing COUNT itself indexes past
     * the end of values() and throws.
     */
    fun onNextFragment(current: SmartSections) {
        onSmartAttrClicked(SmartSections.values()[current.ordinal + 1])
    }

    fun onTimerUpdated() {
        binding.smartAttrRecycler.adapter?.notifyDataSetChanged()
    }

    /**
     * HEADER and COUNT fall into the empty else branch, so tapping the header cell opens nothing.
     */
    private fun onSmartAttrClicked(item: SmartSections) {
        when(item) {
            SmartSections.SOIL_TYPE -> {
                showSoilFragment()
            }

            SmartSections.PLANT_TYPE -> {
                showPlantFragment()
            }

            SmartSections.SPRINKLER_TYPE -> {
                showHeadTypeFragment()
            }

            SmartSections.SPRINKLER_SHAPE_TYPE -> {
                showSprinklerShapeTypeFragment()
            }

            SmartSections.SUN_SHADE_TYPE -> {
                showSunFragment()
            }

            SmartSections.RAIN_FALL_TYPE -> {
                showRainFallFragment()
            }

            SmartSections.SLOPE_TYPE -> {
                showSlopeFragment()
            }

            SmartSections.HEAD_COUNT_TYPE -> {
                showHeadNumberFragment()
            }

            SmartSections.CATCH_CUPS_TYPE -> {
                showCupFragment()
            }

            SmartSections.SMART_TWEAKER_TYPE -> {
                showTweakerFragment()
            }

            SmartSections.ADVANCED_TYPE -> {
                showAdvancedDetails()
            }

            else -> {
            }
        }
    }

    private fun showSoilFragment() {
        showFragment(SoilFragment.newInstance(station), "soil")
    }

    private fun showCupFragment() {
        showFragment(CupFragment.newInstance(station), "cup")
    }

    private fun showPlantFragment() {
        showFragment(PlantFragment.newInstance(station), "plant")
    }

    private fun showSunFragment() {
        showFragment(SunFragment.newInstance(station), "sun")
    }

    private fun showRainFallFragment() {
        showFragment(RainFallFragment.newInstance(station), "rain")
    }

    private fun showSlopeFragment() {
        showFragment(SlopeFragment.newInstance(station), "slope")
    }

    private fun showHeadTypeFragment() {
        // Needs the active timer for its device type; without a timer nothing opens.
        Model.getInstance().activeTimer?.let {
            showFragment(
                HeadTypeFragment.newInstance(
                    station,
                    it.deviceType,
                    false
                ), "head_type"
            )
        }
    }

    /**
     * The screen is chosen from the zone's stored geometry type. A null geometry or type, or any
     * other type, shows a toast instead.
     */
    private fun showSprinklerShapeTypeFragment() {
        val zone = zone ?: return

        when (zone.geometry?.type) {
            Geometry.GeoType.RECTANGLE -> {
                showFragment(
                    HTRectangularSprayFragment.newInstance(
                        1,
                        false
                    ),
                    "HT_RECTANGLE_SPRAY_TAG"
                )
            }

            Geometry.GeoType.ARC -> {
                showFragment(
                    HTAngledSprayFragment.newAngledSprayInstance(
                        1,
                        false
                    ),
                    "HT_ANGLED_SPRAY_TAG"
                )
            }

            Geometry.GeoType.CIRCLE -> {
                showFragment(
                    HTAngledSprayFragment.newCircularSprayInstance(
                        1,
                        false
                    ),
                    "HT_CIRCLE_SPRAY_TAG"
                )
            }

            else -> showToast(R.string.ht_select_sprinkler_type_first)
        }
    }

    private fun showHeadNumberFragment() {
        showFragment(HeadNumberFragment.newInstance(station), "head_number")
    }

    /**
     * The tweaker receives the irrigation efficiency and landscape coefficient from the timer's
     * landscape description for this zone. Each becomes -1.0 when the zone, the timer or the
     * description is missing.
     */
    private fun showTweakerFragment() {
        val zone = zone

        val landscapeDescription = zone?.let {
            Model.getInstance().activeTimer?.getLandscapeDescription(it.station)
        }

        showFragment(
            SmartTweakerFragment.newInstance(
                station,
                landscapeDescription?.irrigationEfficiency ?: -1.0,
                landscapeDescription?.landscapeCoefficient ?: -1.0
            ), "SMART_TWEAKER_TAG")
    }

    private fun showAdvancedDetails() {
        showFragment(CupAdvancedDetailsFragment.newInstance(station), "advanced")
    }

    /**
     * A screen whose tag is already in the manager is not added again, so repeated taps do not
     * stack copies. The transaction uses add rather than replace, so this list stays underneath.
     * The back-stack entry is named after the tag. Only the enter animation (slide in) and the
     * pop-exit animation (slide out) are set; 0 leaves the other two unanimated.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        getFm()?.let {
            if (it.findFragmentByTag(tag) == null) {
                it.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.slide_in_bottom,
                        0,
                        0,
                        R.anim.slide_out_bottom
                    )
                    add(R.id.fragment_frame, fragment, tag)
                    addToBackStack(tag)
                    commit()
                }
            }
        }
    }

    /**
     * Rows are counted, mapped to sections and hidden only through mFancyRecyclerHelper. The code
     * treats getItem's result as a SmartSections ordinal.
     */
    private inner class ZoneSmartAttrAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Sized with COUNT.ordinal, so one slot exists per section from HEADER to ADVANCED_TYPE.
         */
        private val mFancyRecyclerHelper: FancyRecyclerHelper = FancyRecyclerHelper(SmartSections.COUNT.ordinal)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when(viewType) {
                HEADER_TYPE -> {
                    ZoneSmartAttrHeaderViewHolder(ViewHolderAttrSmartHeaderBinding.inflate(inflater, parent, false))
                }

                SMART_ATTR_TYPE -> {
                    ZoneSmartAttrViewHolder(ViewHolderAttrSmartBinding.inflate(inflater, parent, false))
                }

                else -> {
                    // Unknown view types fall back to the attribute row layout.
                    ZoneSmartAttrViewHolder(ViewHolderAttrSmartBinding.inflate(inflater, parent, false))
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // With no active timer the holder is left as it was, so a recycled view keeps the
            // contents of its earlier row. The zone passed on may be null.
            val activeTimer = Model.getInstance().activeTimer ?: return
            val zone = activeTimer.getZone(station)

            when (getItemViewType(position)) {
                HEADER_TYPE -> {
                    val headerHolder = holder as ZoneSmartAttrHeaderViewHolder
                    headerHolder.onBindView(zone)
                }

                SMART_ATTR_TYPE -> {
                    bindAttributeHolder(holder as ZoneSmartAttrViewHolder, zone, position)
                }
            }
        }

        override fun getItemCount(): Int {
            return mFancyRecyclerHelper.visibleItemCount
        }

        /**
         * Only the HEADER section gets its own view type. Every other section shares the attribute
         * layout.
         */
        override fun getItemViewType(position: Int): Int {
            return when(SmartSections.values()[mFancyRecyclerHelper.getItem(position)]) {
                SmartSections.HEADER -> {
                    HEADER_TYPE
                }

                else -> {
                    SMART_ATTR_TYPE
                }
            }
        }

        /**
         * Kotlin runs property initializers and init blocks in declaration order.
         * mFancyRecyclerHelper is declared above, so it already exists here. With no active timer
         * the shape row stays visible.
         */
        init {
            // Hide the Shape type if it doesn't support it
            val activeTimer = Model.getInstance().activeTimer
            if (activeTimer != null) {
                if (!activeTimer.shouldShowSprinklerShape()) {
                    mFancyRecyclerHelper.hideItem(SmartSections.SPRINKLER_SHAPE_TYPE.ordinal)
                }
            }
        }

        /**
         * Builds the title, the value text and the set-up flag for one attribute row.
         */
        private fun bindAttributeHolder(holder: ZoneSmartAttrViewHolder, zone: Zone?, position: Int) {
            val context = holder.itemView.context
            val item = SmartSections.values()[mFancyRecyclerHelper.getItem(position)]

            // With a null zone the row is still bound, with empty text and not set up, so its tap
            // still opens the section.
            var attrName = ""
            var attrValue = ""
            var setup = false

            if (zone != null) {
                when(item) {
                    SmartSections.SOIL_TYPE -> {
                        attrName = context.getString(R.string.zone_soil_type)
                        attrValue = zone.getSoilTypeString(context)
                        // A null or empty soil type counts as not set up; the same rule applies to
                        // the landscape and sprinkler types below.
                        setup = !zone.soilType.isNullOrEmpty()
                    }

                    SmartSections.PLANT_TYPE -> {
                        attrName = context.getString(R.string.zone_plant_type)
                        attrValue = zone.getLandscapeTypeString(context)
                        setup = !zone.landscapeType.isNullOrEmpty()
                    }

                    SmartSections.SPRINKLER_TYPE -> {
                        attrName = context.getString(R.string.zone_head_type)
                        attrValue = zone.getSprinklerTypeString(context)
                        setup = !zone.sprinklerType.isNullOrEmpty()
                    }

                    SmartSections.SPRINKLER_SHAPE_TYPE -> {
                        attrName = context.getString(R.string.zone_head_shape)
                        attrValue = zone.getSprinklerShapeString(context)
                        setup = zone.isGeometryValueSetUp
                    }

                    SmartSections.SUN_SHADE_TYPE -> {
                        attrName = context.getString(R.string.zone_sun)
                        attrValue = zone.getSunString(context)
                        // -1 marks an unset value here and for rain fall and slope grade. Any
                        // other number, including 0, counts as set up.
                        setup = zone.hoursSun != -1
                    }

                    SmartSections.RAIN_FALL_TYPE -> {
                        attrName = context.getString(R.string.zone_rain_fall)
                        attrValue = zone.getRainFallString(context)
                        setup = zone.rainFall != -1
                    }

                    SmartSections.SLOPE_TYPE -> {
                        attrName = context.getString(R.string.zone_slope)
                        attrValue = zone.getSlopeString(context)
                        setup = zone.slopeGrade != -1
                    }

                    SmartSections.HEAD_COUNT_TYPE -> {
                        attrName = context.getString(R.string.zone_head_number)
                        attrValue = zone.getSprinklerCountString(context)
                        // A head count of 0 or less counts as not set up.
                        setup = zone.sprinklerCount > 0
                    }

                    SmartSections.CATCH_CUPS_TYPE -> {
                        attrName = context.getString(R.string.zone_catch_cups)
                        attrValue = zone.getCatchCupString(context)
                        // A null or empty catch-cup list counts as not set up.
                        setup = zone.catchCupVolumes?.isNotEmpty() == true
                    }

                    SmartSections.SMART_TWEAKER_TYPE -> {
                        attrName = context.getString(R.string.zone_schedule_adjustments)
                        // The tweaker and advanced rows are always drawn as set up and show no
                        // value text.
                        setup = true
                    }

                    SmartSections.ADVANCED_TYPE -> {
                        attrName = context.getString(R.string.zone_advanced_details)
                        setup = true
                    }

                    else -> {
                    }
                }
            }

            holder.onBindView(setup, attrName, attrValue, item)
        }
    }

    /**
     * Holds the zone image and the smart switch. The switch writes isSmart straight onto the zone
     * object.
     */
    inner class ZoneSmartAttrHeaderViewHolder(val binding: ViewHolderAttrSmartHeaderBinding): RecyclerView.ViewHolder(binding.root),
        CompoundButton.OnCheckedChangeListener {
        private var zone: Zone? = null

        init {
            // The listener is attached once, so the isChecked assignment in onBindView also
            // triggers onCheckedChanged whenever the state differs.
            binding.zoneAttrSmartSwitch.setOnCheckedChangeListener(this)
        }

        fun onBindView(zone: Zone?) {
            // A null zone leaves the earlier zone, switch and image in place.
            zone ?: return
            // Set before the switch is updated, so the callback fired by that update sees this
            // zone. Because the new value equals zone.isSmart, wasSmart equals isChecked and no
            // dialog opens.
            this.zone = zone

            binding.zoneAttrSmartSwitch.isChecked = zone.isSmart

            // An in-memory bitmap wins over the URL. With neither, the image view is left
            // unchanged.
            if (zone.image != null) {
                binding.zoneAttrImage.setImageBitmap(zone.image)
            }
            else if (zone.imageUrl != null) {
                // Cleared first so a recycled row does not show another zone's picture while Glide
                // loads.
                binding.zoneAttrImage.setImageBitmap(null)
                Glide.with(binding.root.context)
                    .asBitmap()
                    .load(zone.imageUrl)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            binding.zoneAttrImage.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            // The default zone image is set only when isFragmentActive(activity)
                            // is true.
                            if (isFragmentActive(activity)) {
                                binding.zoneAttrImage.setImageBitmap(
                                    OrbitCache.Drawables.getDrawable(activity, R.drawable.zone_default_image)?.toBitmap()
                                )
                            }
                        }
                    })
            }
        }

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val activeDevice = Model.getInstance().activeDevice ?: return
            val zone = zone ?: return
            // Turning the switch on for a device that is not smart capable flips it back. That
            // flip re-enters this method with false, takes the else branch and stores isSmart =
            // false, and then the dialog is shown.
            if (!activeDevice.isSmartCapable && isChecked) {
                buttonView.isChecked = false
                Utilities.showNoSmartDialog(itemView.context, activeDevice.deviceType)
            } else {
                this.zone?.let {
                    val wasSmart = it.isSmart
                    it.isSmart = isChecked
                    // The over-watering prompt is considered only on a change from off to on, not
                    // on every check event.
                    if (!wasSmart && isChecked) {
                        showSmartDialogHelper(itemView.context, zone)
                    }
                }
            }
        }

        private fun showSmartDialogHelper(context: Context, zone: Zone) {
            // When isOverWatering is false, turning smart on ends after isSmart is stored.
            if (zone.isOverWatering) {
                OrbitAlertDialogBuilder(context, "Zone", "Error", "smart_enable_over_watering")
                    .setTitle(R.string.zone_potential_over_watering)
                    .setMessage(R.string.zone_potential_over_watering_smart_message)
                    .setOnCancelListener {
                        // Cancelling reverts the zone, and the switch change re-enters
                        // onCheckedChanged with false, which stores false again.
                        zone.isSmart = false
                        binding.zoneAttrSmartSwitch.isChecked = false
                    }
                    .addButton(R.string.enable_anyway) {
                        // Confirming leaves isSmart true and moves the timer to automatic
                        // watering.
                        updateTimer()
                    }
                    .show()
            }
        }

        fun updateTimer() {
            val model = Model.getInstance()
            val activeTimer = model.activeTimer
            if (activeTimer != null) {
                // The update is sent only when the mode is not already AUTO, so an AUTO timer
                // triggers no model update.
                if (activeTimer.timerStatus.waterMode != TimerStatus.WaterMode.AUTO) {
                    activeTimer.timerStatus.waterMode = TimerStatus.WaterMode.AUTO
                    model.updateTimer(activeTimer)
                }
            }
        }
    }

    private inner class ZoneSmartAttrViewHolder(val binding: ViewHolderAttrSmartBinding): RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Assigned in onBindView. onClick relies on it, so a click before the first bind would
         * throw.
         */
        private lateinit var mItem: SmartSections

        init {
            binding.root.setOnClickListener(this)
        }

        fun onBindView(setup: Boolean, attrName: String, attrValue: String, item: SmartSections) {
            binding.holderSmartAttrTitle.text = attrName
            binding.holderSmartAttrValue.text = attrValue

            // A set-up row gets a green fill and border with a check mark. Otherwise the fill is
            // transparent and the border uses the section color.
            if (setup) {
                binding.holderSmartAttrCellView.contentBackgroundColor = OrbitCache.Colors.getColor(itemView.context, R.color.green_button_background)
                binding.holderSmartAttrCellView.borderColor = OrbitCache.Colors.getColor(itemView.context, R.color.green_button_background)
                binding.holderSmartAttrCellView.contentDrawable = OrbitCache.Drawables.getDrawable(itemView.context, R.drawable.check_mark_large)
            }
            else {
                binding.holderSmartAttrCellView.contentBackgroundColor = OrbitCache.Colors.getColor(itemView.context, R.color.transparent)
                binding.holderSmartAttrCellView.borderColor = OrbitCache.Colors.getColor(itemView.context, R.color.smart_section_border)
                // Cleared explicitly so a recycled cell drops the check mark of its earlier row.
                binding.holderSmartAttrCellView.contentDrawable = null
            }

            mItem = item
        }

        override fun onClick(v: View) {
            onSmartAttrClicked(mItem)
        }
    }

    companion object {
        /**
         * Boolean argument that adds the Done menu in onViewCreated.
         */
        private const val ZONE_SETUP_KEY = "settings up zone"

        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val HEADER_TYPE = 0
        private const val SMART_ATTR_TYPE = 1

        @JvmOverloads
        fun newInstance(station: Int, setup: Boolean = false): ZoneSmartAttrFragment {
            return ZoneSmartAttrFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read by the station getter and by onCreate.
                    putInt("zone station", station)
                    putBoolean(ZONE_SETUP_KEY, setup)
                }
            }
        }
    }
}
