/*
 * Hosts a two-tab pager for editing one program, with a basic page and an advanced page, both
 * working on the activity-scoped ProgramViewModel.tempProgram. Toolbar actions, clicks and picker
 * results are passed to whichever page the pager shows, found through getCurrentFragment. Changing
 * tabs goes through startScreen, which converts tempProgram to the other program type and may
 * first show a don't-ask-again info dialog. While the view exists, the fragment listens to
 * EventBus time picks and to ProgramChangedEvent, and offers to exit or import when the edited
 * program changes or is deleted remotely.
 */
package com.mivirel.orbitsmarthome.program

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DontAskAgainDialogLayoutBinding
import com.mivirel.orbitsmarthome.databinding.FragmentProgramTabsBinding
import com.mivirel.orbitsmarthome.floodSensor.global.convertProgramType
import com.mivirel.orbitsmarthome.home.HomeActivity
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.ProgramChangedWatcher
import com.mivirel.orbitsmarthome.model.networking.Networker
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.PreferenceUtils
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.dialogs.TimeSliderDialogFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProgramTabsFragment : OrbitFragment(R.layout.fragment_program_tabs), Toolbar.OnMenuItemClickListener, View.OnClickListener, ProgramChangedWatcher {

    companion object {
        /**
         * Tab positions; they match the order in which onViewCreated adds the two tabs.
         */
        private const val BASIC_PROGRAM_POSITION = 0
        private const val ADVANCED_PROGRAM_POSITION =1
        /**
         * Preference keys; once true, the info dialog for switching to that tab is skipped.
         */
        private const val DONT_ASK_AGAIN_BASIC_INFO = "DONT ASK AGAIN BASIC INFO"
        private const val DONT_ASK_AGAIN_ADVANCED_INFO = "DONT ASK AGAIN ADV INFO"

        fun newInstance(): ProgramTabsFragment {
            return ProgramTabsFragment()
        }
    }

    /**
     * Only usable between onViewCreated and onDestroyView, so dialog callbacks that touch the
     * pager assume the view still exists.
     */
    private val binding: FragmentProgramTabsBinding by viewBinding(FragmentProgramTabsBinding::bind)

    /**
     * Compared with each changed program in onProgramChanged; filled from the host activity's
     * arguments when they carry a "program" entry.
     */
    var programId: String? = null
    /**
     * Blocks a second remote-change dialog while one is open; every button of both dialogs clears
     * it again.
     */
    private var showingChangedDialog = false
    /**
     * Scoped to the activity, so other fragments of the same activity reach this same tempProgram.
     */
    lateinit var viewModel: ProgramViewModel
    /**
     * Tab whose program type tempProgram currently has; startScreen converts the program only when
     * the requested index differs from it, and onViewCreated overwrites the starting value of 1.
     */
    private var currrentIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Passes a finished time pick on to the visible program tab
    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        val currentFragment = getCurrentFragment() as ProgramTabListener
        currentFragment.timeSet(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both registrations are undone in onDestroyView.
        EventBus.getDefault().register(this)
        ProgramChangedEvent.add(this)

        viewModel =
                ViewModelProvider(requireActivity()).get(ProgramViewModel::class.java)

        // Pages are children of this fragment, which is why getCurrentFragment searches
        // childFragmentManager.
        binding.programViewPager.adapter = ProgramTabsPagerAdapter(childFragmentManager)

        setupToolbar(requireActivity().layoutInflater, binding.programTabToolbar.root)

        // A host that is not HomeActivity gives no arguments, so the program opens on the basic
        // tab.
        val activity = getActivity() as? HomeActivity
        val programGoToAdvFavFlag = activity?.programFragmentArguments

        programGoToAdvFavFlag?.let {
            // The current programId is kept as the default when the arguments have no "program"
            // entry.
            programId = it.getString("program", programId)

            currrentIndex = if (it.getBoolean("program go to adv"))
                ADVANCED_PROGRAM_POSITION
            else
                BASIC_PROGRAM_POSITION
        } ?: run {
            currrentIndex = BASIC_PROGRAM_POSITION
        }

        // an advanced program always opens on the advanced tab; an unset program takes the
        // requested tab and gets the matching state
        when (viewModel.tempProgram.programState) {
                // Example: arguments asking for the advanced tab give index 1 and turn the unset
                // program into ADVANCED; otherwise index 0 and BASIC.
                Program.ProgramState.NONE -> {
                    if (currrentIndex == 1) {
                        currrentIndex = 1
                        viewModel.tempProgram.programState = Program.ProgramState.ADVANCED
                    } else {
                        currrentIndex = 0
                        viewModel.tempProgram.programState = Program.ProgramState.BASIC
                    }
                }
                // Any other state, such as BASIC, keeps the tab taken from the arguments.
                Program.ProgramState.ADVANCED -> { currrentIndex = 1 }

            else -> { }
        }


        binding.programTabLayout.addTab(binding.programTabLayout.newTab().setText(getString(R.string.program_basic)))
        binding.programTabLayout.addTab(binding.programTabLayout.newTab().setText(getString(R.string.program_advanced)))
        // Tab and pager are set before the listener is attached, so this first selection never
        // shows an info dialog.
        binding.programTabLayout.getTabAt(currrentIndex)?.select()
        binding.programViewPager.currentItem = currrentIndex

        binding.programTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(selectedTab: TabLayout.Tab?) {
                val currentFragment = getCurrentFragment()
                //if from Basic -> Advanced
                if (viewModel.tempProgram.programState == Program.ProgramState.BASIC && selectedTab?.position == ADVANCED_PROGRAM_POSITION) {
                    // The user already ticked "don't ask again", so the switch happens at once,
                    // with animation.
                    if (PreferenceUtils.getBoolean(requireContext(), DONT_ASK_AGAIN_ADVANCED_INFO)) {
                        startScreen(binding.programViewPager, ADVANCED_PROGRAM_POSITION, true)
                        return
                    } else if (!PreferenceUtils.getBoolean(requireContext(), DONT_ASK_AGAIN_ADVANCED_INFO)) {
                        val advInfoString = getString(R.string.advanced_program_info_dialog)
                        showDontAskAgainDialog(R.string.ht_advanced_program, advInfoString,
                                DONT_ASK_AGAIN_ADVANCED_INFO, selectedTab)
                        return
                    }
                }
                //if from Advanced -> Basic Program
                if (viewModel.tempProgram.programState == Program.ProgramState.ADVANCED
                        && selectedTab?.position == BASIC_PROGRAM_POSITION) {
                    // Same handling as the basic-to-advanced case, using the basic dialog's key
                    // and text.
                    if (PreferenceUtils.getBoolean(requireContext(), DONT_ASK_AGAIN_BASIC_INFO)) {
                        startScreen(binding.programViewPager, BASIC_PROGRAM_POSITION, true)
                        return
                    } else if (!PreferenceUtils.getBoolean(requireContext(), DONT_ASK_AGAIN_BASIC_INFO)) {
                        val basicInfoString = getString(R.string.basic_program_info_dialog)
                        showDontAskAgainDialog(R.string.ht_basic_program, basicInfoString,
                                DONT_ASK_AGAIN_BASIC_INFO, selectedTab)
                        return
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registration begins and ends with the view, so a fragment whose view is recreated is
        // registered again.
        EventBus.getDefault().unregister(this)
        ProgramChangedEvent.remove(this)
    }

    /**
     * Both actions return true and consume the click even when there is no network and nothing is
     * done.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_program_save -> {
                val currentFragment = getCurrentFragment()
                if (checkNetworkConnection()) {
                    currentFragment?.save()
                    // We unregister here to make sure we no longer hear about changes to the current program
                    ProgramChangedEvent.remove(this)
                }
                return true
            }
            R.id.action_program_delete -> {
                val currentFragment = getCurrentFragment()
                if (checkNetworkConnection()) {
                    currentFragment?.delete()
                    // We unregister here to make sure we no longer hear about changes to the current program
                    ProgramChangedEvent.remove(this)
                }
                return true
            }
        }

        return false
    }

    /**
     * Reached from the toolbar navigation icon, set up in setupToolbar; the click goes to a page
     * only when its type agrees with currrentIndex.
     */
    override fun onClick(view: View) {
        if (!isFragmentActive(requireActivity())) {
            return
        }

        if (!checkNetworkConnection()) {
            return
        }

        val currentFragment = getCurrentFragment()

        if (currentFragment is ProgramCoreFragment && currrentIndex == 1) {
            currentFragment.onClick(view)
        }

        if (currentFragment is BasicProgramCoreFragment && currrentIndex == 0) {
            currentFragment.onClick(view)
        }
    }

    /**
     * Event type 1 means the program was updated remotely and 2 means it was deleted; any other
     * type is ignored and leaves the flag clear.
     */
    override fun onProgramChanged(program: Program, changedEventType: Int, updatedIndex: Int) {
        // Don't allow nesting of dialogs
        if (showingChangedDialog || isDetached) {
            return
        }

        // Only changes to the program being edited are handled.
        if (programId != program.programId)
            return

        showingChangedDialog = changedEventType == 1 || changedEventType == 2

        if (changedEventType == 1) {
            showUpdateRemoteDialog(program)
        } else if (changedEventType == 2) {
            showDeleteRemoteDialog()
        }

    }

    /**
     * An inactive fragment reports no connection without a toast; otherwise a missing network
     * shows a toast on the UI thread.
     */
    private fun checkNetworkConnection(): Boolean {
        if (!isFragmentActive(requireActivity())) {
            return false
        }

        val result = Networker.isNetworkConnected(requireActivity())
        if (!result) {
            runOnUiThread { showToast(R.string.no_network_connected) }
        }
        return result
    }

    /**
     * Both buttons save the preference when the box is ticked; OK moves to the chosen tab, while
     * cancel calls startScreen with currrentIndex, which only reselects the old tab and converts
     * nothing. Example: a basic program, Advanced tapped, then cancel gives startScreen(pager, 0,
     * true).
     */
    private fun showDontAskAgainDialog(@StringRes titleRes: Int, text: String,
            prefBooleanConstant: String, tab: TabLayout.Tab?) {

        val dialogBinding = DontAskAgainDialogLayoutBinding.inflate(LayoutInflater.from(context),
            null, false)

        dialogBinding.advancedInfoText.text = text

        OrbitAlertDialogBuilder(requireContext())
            .setTitle(titleRes).setTitleGravity(Gravity.CENTER)
            .setContentView(dialogBinding.root)
            .addButton(R.string.okay, object: View.OnClickListener{
                override fun onClick(v: View?) {
                    if (dialogBinding.dontAskAgainCheckbox.isChecked) {
                        PreferenceUtils.writeBoolean(requireContext(), prefBooleanConstant, true)
                    }
                    // Without a tab the fallback is currrentIndex, so no type change happens.
                    startScreen(binding.programViewPager, tab?.position ?: currrentIndex, true)
                }
            })
            .addButton(R.string.cancel, object: View.OnClickListener{
                override fun onClick(v: View?) {
                    if (dialogBinding.dontAskAgainCheckbox.isChecked) {
                        PreferenceUtils.writeBoolean(requireContext(), prefBooleanConstant, true)
                    }
                    startScreen(binding.programViewPager, currrentIndex, true)
                }
            })
            .setCancelable(false)
            .hideCancelButton()
            .show()

    }

    /**
     * Navigation clicks go to onClick and menu clicks to onMenuItemClick.
     */
    private fun setupToolbar(inflater: LayoutInflater, toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_clear)
        toolbar.setNavigationOnClickListener(this)
        toolbar.inflateMenu(R.menu.menu_program)
        toolbar.title = getString(R.string.programs)
        toolbar.setOnMenuItemClickListener(this)
    }

    /**
     * Order matters: pager and tab move first, then the type check uses the old currrentIndex
     * before it is updated, and only then is the shown page refreshed. Selecting a tab that is
     * already selected is reported by TabLayout as a reselect, so the tab listener's branches do
     * not run again.
     */
    private fun startScreen(
        viewPager: ViewPager,
        index: Int,
        fromInfoDialog: Boolean) {

        viewPager.setCurrentItem(index, fromInfoDialog)
        binding.programTabLayout.selectTab(binding.programTabLayout.getTabAt(index))
        (viewPager.adapter as ProgramTabsPagerAdapter?)?.run {
            (this.getItem(index) as OrbitFragment).startScreen()
            val tempProgram = viewModel.tempProgram

            if (currrentIndex != index) {
                // tempProgram is replaced by the converted program, not changed in place.
                viewModel.tempProgram = tempProgram.convertProgramType()
            }
            currrentIndex = index
            //refresh data on changing program type
            if (index == 0) {
                (getCurrentFragment() as? BasicProgramCoreFragment)?.notifyDataSetChanged()
            } else {
                (getCurrentFragment() as? ProgramCoreFragment)?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Exit marks the current page's program as validated and goes back; import copies the remote
     * durations and run times into tempProgram and redisplays the tab that matches its type
     * without animation; ignore keeps the local edits.
     */
    private fun showUpdateRemoteDialog(newProgram: Program) {
        OrbitAlertDialogBuilder(
            requireActivity(),
            "Program",
            "Prompt", "remote_update"
        )
            .setTitle(R.string.program_update_dialog_title)
            .setCancelable(false)
            .setMessage(R.string.program_update_dialog_message)
            .addButton(
                R.string.program_exit,
                clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Leaving is skipped when the fragment is no longer active, but the flag
                        // is still cleared.
                        if (isFragmentActive) {
                            getCurrentFragment()?.validatedProgram = true
                            requireActivity().onBackPressed()
                        }

                        showingChangedDialog = false
                    }
                })
            .addButton(
                R.string.program_import,
                clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        try {
                            updateDurationItems(newProgram.zoneDurationItems)
                            updateRunTimes()
                            // tab 0 when tempProgram.isBasic is true, otherwise tab 1.
                            startScreen(binding.programViewPager, if (viewModel.tempProgram.isBasic) 0 else 1, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        showingChangedDialog = false
                    }
                })
            .addButton(
                R.string.program_ignore,
                clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showingChangedDialog = false
                    }
                })
            .hideCancelButton()
            .show()
    }

    /**
     * Offers only exit or ignore, since a deleted program has nothing to import.
     */
    private fun showDeleteRemoteDialog() {
        OrbitAlertDialogBuilder(
            requireActivity(),
            "Program",
            "Prompt", "remote_update"
        )
            .setTitle(R.string.program_delete_remote_dialog_title)
            .setCancelable(false)
            .setMessage(R.string.program_delete_remote_dialog_message)
            .addButton(
                R.string.program_exit,
                clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (isFragmentActive(activity)) {
                            getCurrentFragment()?.validatedProgram = true
                            requireActivity().onBackPressed()
                        }

                        showingChangedDialog = false
                    }
                })
            .addButton(
                R.string.program_ignore,
                clickListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showingChangedDialog = false
                    }
                })
            .show()
    }

    private fun getCurrentFragment(): ProgramTabListener? {

        // The tag matches the one FragmentPagerAdapter gives a page whose item ID equals its
        // position; the result is null when no page is found or the page is not a
        // ProgramTabListener.
        val fragment = childFragmentManager.findFragmentByTag("android:switcher:"
                + R.id.program_view_pager + ":" + binding.programViewPager.currentItem)
        return fragment as? ProgramTabListener
    }

    /**
     * Items with no zone are skipped; each other item sets its station's run time on tempProgram.
     */
    private fun updateDurationItems(newRunTimes: List<ZoneDurationItem>) {
        for (item in newRunTimes) {
            item.run {
                zone?.let { viewModel.tempProgram.updateRunTime(it.station, duration) }
            }
        }
    }

    /**
     * The basic page is given tempProgram's run times, while for the advanced page the stored
     * program from the active timer updates its run times using tempProgram's deviceId;
     * tempProgram then copies that stored program.
     */
    private fun updateRunTimes() {
        val currentFragment = getCurrentFragment()
        val activeTimer = Model.getInstance().activeTimer
        val updatedProgram = activeTimer?.getProgram(viewModel.tempProgram.programId)

        when (currentFragment) {
            is BasicProgramCoreFragment -> { currentFragment.updateRunTimes(viewModel.tempProgram.runTimes) }
            is ProgramCoreFragment -> { updatedProgram?.updateRunTimes(viewModel.tempProgram.deviceId) }
        }

        viewModel.tempProgram.copyProgram(updatedProgram)
    }

    /**
     * Only the basic page handles frequency picks; on the advanced page the pick is dropped.
     */
    fun onFrequencyPicked(selectedString: String) {
        val currentFragment = getCurrentFragment()
        if (currentFragment is BasicProgramCoreFragment) {
            currentFragment.onFrequencyPicked(selectedString)
        }
    }

    /**
     * Only ACTION_ADD results are passed on; every other picker action is ignored.
     */
    fun onDurationSelected(item: ZoneDurationItem?, action: TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction) {
        if (action != TimeSliderDialogFragment.OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD) {
            return
        }

        val currentFragment = getCurrentFragment()

        if (currentFragment is BasicProgramCoreFragment) {
            currentFragment.onDurationPickerFinished(item)
        }

        if (currentFragment is ProgramCoreFragment) {
            currentFragment.zoneUpdated(item)
        }
    }

    /**
     * Zone changes reach only the advanced page, and only while currrentIndex is 1.
     */
    fun zonesChanged(it: List<ZoneDurationItem>?) {
        val currentFragment = getCurrentFragment()
        if (currentFragment is ProgramCoreFragment && currrentIndex == 1) {
            currentFragment.zonesChanged(it)
        }
    }
}
