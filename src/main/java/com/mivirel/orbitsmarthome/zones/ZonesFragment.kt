/*
 * Shows the active timer's zones in a two-column grid and lets the user switch a setup (edit) mode
 * on and off from the toolbar. The edit flag starts from the fragment arguments, and a saved state
 * overrides it. That flag sets both the adapter's setup state and which menu items are visible.
 * Menu clicks change item visibility and then call startSetup or finishSetup, which keep the flag,
 * the add/remove-all items and the adapter in step. Without an active timer, the grid is hidden
 * and a help button opens a help page instead.
 */
package com.mivirel.orbitsmarthome.zones

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentZonesBinding
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.viewBinding

class ZonesFragment : OrbitFragment(R.layout.fragment_zones),
  Toolbar.OnMenuItemClickListener,
  View.OnClickListener {

  private val binding: FragmentZonesBinding by viewBinding(FragmentZonesBinding::bind)

  private var mInEditMode = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    loadSavedInstanceState(savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (savedInstanceState != null) {
      loadSavedInstanceState(savedInstanceState)
    }

    binding.zonesToolbar.root.apply {
      setTitle(R.string.title_zones)

      // With no active timer no menu is inflated, so the setup, done and add/remove-all items do
      // not exist.
      if (Model.getInstance().activeTimer == null) {
        binding.noTimersMessage.visibility = View.VISIBLE
        binding.zonesRecycler.visibility = View.GONE
        binding.noProgramsInstructionsLayout.noProgramsHelpButton.setOnClickListener(this@ZonesFragment)
      } else {
        inflateMenu(R.menu.menu_zones)
        // Exactly one of setup and done is visible, chosen by the restored flag.
        menu.findItem(R.id.action_zones_setup).isVisible = !mInEditMode
        menu.findItem(R.id.action_zones_done).isVisible = mInEditMode
        handleAddRemoveAllStates()
        setOnMenuItemClickListener(this@ZonesFragment)
      }
    }

    if (mInEditMode) {
      showToast(R.string.edit_zones)
    }

    // The adapter is built first and then given the restored flag, so a rebuilt view reopens in
    // the same mode.
    binding.zonesRecycler.layoutManager = GridLayoutManager(context, 2)
    binding.zonesRecycler.adapter = ZonesRecyclerAdapter(activity as HomeActivity, this)
    (binding.zonesRecycler.adapter as ZonesRecyclerAdapter).setInSetup(mInEditMode)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean(IN_EDIT_MODE_KEY, mInEditMode)
    super.onSaveInstanceState(outState)
  }

  override fun onResume() {
    super.onResume()

    // Rebinds every row on each resume so zone changes made elsewhere show up, and then asks the
    // model to queue a history load for this device.
    binding.zonesRecycler.adapter?.notifyDataSetChanged()

    Model.getInstance().queueLoadHistory(deviceId, null)
  }

  override fun onMenuItemClick(item: MenuItem): Boolean {
    // When the fragment is inactive the click is not consumed, and no menu or adapter state
    // changes.
    if (!isFragmentActive) {
      return false
    }

    val menu = binding.zonesToolbar.root.menu
    when (item.itemId) {
      R.id.action_zones_setup -> {
        item.isVisible = false
        menu.findItem(R.id.action_zones_done).isVisible = true
        startSetup()
        return true
      }
      R.id.action_zones_done -> {
        item.isVisible = false
        menu.findItem(R.id.action_zones_setup).isVisible = true
        menu.findItem(R.id.action_add_all).isVisible = false
        menu.findItem(R.id.action_remove_all).isVisible = false

        // Tapping done is the only path that sends the active timer to updateTimer; finishSetup
        // runs even when there is no timer.
        Model.getInstance().activeTimer?.let { activeTimer ->
          Model.getInstance().updateTimer(activeTimer, null)
        }

        finishSetup()
        return true
      }
      R.id.action_add_all -> {
        (binding.zonesRecycler.adapter as ZonesRecyclerAdapter).addAllZones()
        return true
      }
      R.id.action_remove_all -> {
        (binding.zonesRecycler.adapter as ZonesRecyclerAdapter).removeAllZones(requireContext())
        return true
      }
    }

    return false
  }

  private fun loadSavedInstanceState(savedInstanceState: Bundle?) {
    // Arguments give the default and a saved state overrides it. onViewCreated calls this only
    // with a saved state, so a view rebuilt from the back stack keeps the current flag.
    mInEditMode = isInEditModeFromArgs()
    if (savedInstanceState != null) {
      mInEditMode = savedInstanceState.getBoolean(IN_EDIT_MODE_KEY, mInEditMode)
    }
  }

  /**
   * Uses the current flag when the arguments or the key are missing; for example,
   * newInstance(true) gives true, while a bare constructor keeps false.
   */
  private fun isInEditModeFromArgs(): Boolean = arguments?.getBoolean(IN_EDIT_MODE_KEY, mInEditMode) ?: mInEditMode

  private fun startSetup() {
    if (!isFragmentActive) {
      return
    }
    mInEditMode = true
    handleAddRemoveAllStates()
    (binding.zonesRecycler.adapter as ZonesRecyclerAdapter).setInSetup(true)
  }

  private fun finishSetup() {
    if (!isFragmentActive) {
      return
    }
    mInEditMode = false
    handleAddRemoveAllStates()
    (binding.zonesRecycler.adapter as ZonesRecyclerAdapter).setInSetup(false)
  }

  /**
   * Leaves setup without calling updateTimer, unlike the done action, and puts the setup item back
   * in place of done.
   */
  fun updateNavigatedAway() {
    if (!isFragmentActive) {
      return
    }
    if (mInEditMode) {
      val menu = binding.zonesToolbar.root.menu
      menu?.let {
        it.findItem(R.id.action_zones_setup).isVisible = true
        it.findItem(R.id.action_zones_done).isVisible = false
      }
      finishSetup()
    }
  }

  override fun onClick(view: View) {
    showHelp(HELP_URL, R.id.home_frame_layout)
  }

  override fun onBackPressed(): Boolean {
    // Consumes the back press only while the help fragment with this tag is visible, popping it;
    // otherwise it returns false so the caller handles back.
    if (getFm()?.findFragmentByTag(ZONE_HELP_TAG)?.isVisible == true) {
      getFm()?.popBackStack()
      return true
    }
    return false
  }

  override fun shouldAutoTrackScreen() = false

  fun handleAddRemoveAllStates() {
    val timer = Model.getInstance().activeTimer
    val menu = binding.zonesToolbar.root.menu
    // Add-all needs edit mode and a zone count that differs from the station count; for example, 3
    // zones of 6 stations shows it, and a null timer makes both sides null and hides it.
    menu.findItem(R.id.action_add_all).isVisible = mInEditMode
        && timer?.zones?.size != timer?.stationCount
        && Utilities.isAlpha()
    // Remove-all needs edit mode and at least one zone; both items also require
    // Utilities.isAlpha() to be true.
    menu.findItem(R.id.action_remove_all).isVisible = mInEditMode
        && timer != null
        && timer.zones?.isNotEmpty() == true
        && Utilities.isAlpha()
  }

  fun setEditMode() {
    // Goes through the menu so the setup branch of onMenuItemClick does the same visibility swap
    // and startSetup; this only has an effect once the menu has been inflated.
    binding.zonesToolbar.root.menu.performIdentifierAction(R.id.action_zones_setup, 0)
  }

  companion object {

    private const val IN_EDIT_MODE_KEY = "in edit mode"
    private const val ZONE_HELP_TAG = "zone_help_tag"
    private const val HELP_URL = "https://support.example/"

    @JvmStatic
    fun newInstance(inEditMode: Boolean): ZonesFragment = ZonesFragment().apply {
      arguments = Bundle().apply {
        putBoolean(IN_EDIT_MODE_KEY, inEditMode)
      }
    }
  }
}
