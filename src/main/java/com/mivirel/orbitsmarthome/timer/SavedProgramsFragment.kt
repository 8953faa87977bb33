/*
 * Shows the active timer's saved programs as a list and passes open, add and duplicate requests to
 * the hosting activity. The activity must implement
 * TimerDevicesFragment.OnTimerDevicesClickListener: onAttach casts it, and showProgram forwards
 * every request to it. The adapter keeps no data copy and reads Model.getInstance().activeTimer on
 * each count and bind. It adds one blank row after the programs. Each program row binds its name,
 * zone chips, click handlers and a swipe-to-delete confirmation dialog, and a successful delete
 * calls updateProgramList to refresh the whole list.
 */
package com.mivirel.orbitsmarthome.timer

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentProgramsSavedListBinding
import com.mivirel.orbitsmarthome.databinding.ViewTimerDevicesSavedProgramCellBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.BlankViewHolder
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.views.MiniCellView
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference

/**
 * One onClick handles both the toolbar navigation icon and the add button, telling them apart by
 * view id.
 */
class SavedProgramsFragment : OrbitFragment(R.layout.fragment_programs_saved_list), View.OnClickListener {

    private val binding by viewBinding(FragmentProgramsSavedListBinding::bind)

    /**
     * Set in onAttach and cleared in onDetach; while it is null, showProgram does nothing.
     */
    private var mClickListener: TimerDevicesFragment.OnTimerDevicesClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context does not implement the listener
        // interface.
        this.mClickListener = context as TimerDevicesFragment.OnTimerDevicesClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        binding.savedProgramsToolbar.root.setTitle(R.string.programs_saved)
        // The navigation view's id is not saved_programs_fab, so onClick sends it to the
        // back-press branch.
        binding.savedProgramsToolbar.root.setNavigationOnClickListener(this)

        // Recycler
        binding.savedProgramsRecycler.layoutManager = LinearLayoutManager(activity)
        binding.savedProgramsRecycler.adapter = SavedProgramsRecyclerAdapter()

        // Add Program
        binding.savedProgramsFab.setOnClickListener(this)
    }

    override fun onDetach() {
        super.onDetach()

        mClickListener = null
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A new program is requested with duplicate false, no program id and index -1.
            R.id.saved_programs_fab -> showProgram(false, null, -1)
            else -> {
                // requireActivity throws if the fragment has no activity; the checks skip the back
                // press once the activity is destroyed or the fragment is detached.
                if (!requireActivity().isDestroyed && !isDetached) {
                    requireActivity().onBackPressed()
                }
            }
        }
    }

    /**
     * Each caller in this class passes -1 for activeIndex; only duplicate and programId vary.
     */
    internal fun showProgram(duplicate: Boolean,
                             programId: String?,
                             activeIndex: Int
    ) {
        mClickListener?.onActiveProgramClicked(duplicate, programId, activeIndex)
    }

    fun updateProgramList() {
        // Skipped when the view is gone or the RecyclerView is computing layout, because notifying
        // during layout throws IllegalStateException; stopScroll halts any fling before the full
        // rebind.
        if (view != null && !binding.savedProgramsRecycler.isComputingLayout) {
            binding.savedProgramsRecycler.stopScroll()
            (binding.savedProgramsRecycler.adapter as SavedProgramsRecyclerAdapter?)?.notifyDataSetChanged()
        }
    }

    private inner class SavedProgramsRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val PROGRAM_VIEW_HOLDER = 0
        private val BLANK_VIEW_HOLDER = 1
        /**
         * Set by getItemCount so that getItemViewType can find the last, blank position.
         */
        private var mCount = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == PROGRAM_VIEW_HOLDER) {
                SavedProgramsViewHolder(parent.getProgramRowView())
            } else if (viewType == BLANK_VIEW_HOLDER) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.fab_invisible, parent, false)
                BlankViewHolder(v)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fab_invisible, parent, false)
                BlankViewHolder(view)
            }
        }

        /**
         * Rebuilds the sorted program list on every bind; the blank last row has a position past
         * the list, so nothing is bound to it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val activeTimer = Model.getInstance().activeTimer
            activeTimer?.let {
                val programs = Program.convertToProgramList(it.sortedPrograms)
                if (programs.size > position) {
                    if (holder is SavedProgramsViewHolder) {
                        holder.onBindView(programs[position], position)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Row count is programs plus one blank row: 3 programs give 4 rows, with positions 0
            // to 2 for programs and 3 blank. With no active timer the count is 0 and there is no
            // blank row.
            mCount = Model.getInstance().activeTimer?.programs?.size?.plus(1) ?: 0
            return mCount
        }

        override fun getItemViewType(position: Int): Int {
            // Relies on mCount from the latest getItemCount call; with 4 rows, only position 3
            // gets the blank type.
            return if (position == mCount - 1) {
                BLANK_VIEW_HOLDER
            } else {
                PROGRAM_VIEW_HOLDER
            }
        }

        private fun ViewGroup.getProgramRowView(): ViewTimerDevicesSavedProgramCellBinding {
            val inflater = LayoutInflater.from(this.context)
            val v = ViewTimerDevicesSavedProgramCellBinding.inflate(
                inflater,
                this,
                false
            )

            val stationCount = Model.getInstance().activeTimer?.stationCount ?: 0
            for (i in 0 until stationCount) {
                    inflater.inflate(R.layout.view_holder_saved_programs, this, false)
            }

            return v
        }
    }

    inner class SavedProgramsViewHolder(val binding: ViewTimerDevicesSavedProgramCellBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The dismiss listener reads the swipe layout through this weak reference; if it has been
         * collected, closing the swipe is skipped.
         */
        private val mSwipeLayout = WeakReference(binding.timerProgramSwipeLayout)

        fun onBindView(program: Program?, programIndex: Int) {
            // Zone chips are rebuilt before the null check, so a null program leaves an empty chip
            // list and a blank title.
            bindAllZoneViewsAtOnce(program)

            if (program == null) {
                binding.timerProgramSavedTitle.text = ""
                return
            }

            // The listeners below capture only the id, and the delete handler looks the program up
            // again by this id when the button is clicked.
            val programId = program.programId

            // Click the entire cell
            binding.timerProgramSavedContainer.setOnClickListener { showProgram(false, programId, -1) }

            // Duplicate program
            binding.timerProgramSavedDuplicate.setOnClickListener { showProgram(true, programId, -1) }

            // Delete swipe
            binding.timerProgramSavedDelete.setOnClickListener {
                val model = Model.getInstance()
                // With no active timer the delete tap shows no dialog.
                model.activeTimer ?: return@setOnClickListener

                val alert = OrbitAlertDialogBuilder(itemView.context, "Program", "Confirmation",
                    "swipe_delete")
                alert.setTitle(R.string.title_zone_delete_program)
                alert.setMessage(R.string.programs_delete_are_you_sure)
                alert.addButton(R.string.delete, View.OnClickListener {
                    val timerModel = Model.getInstance()
                    // The list is refreshed only when the network request succeeds; the failure
                    // message is ignored and the row stays.
                    timerModel.removeProgram(timerModel.activeTimer?.getProgram(programId),
                        object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, failureMessage: String?) {
                                if (success) {
                                    updateProgramList()
                                }
                            }
                        })
                })
                // Closes the swiped-open row when the dialog is dismissed, so the delete button is
                // hidden again.
                alert.setDismissListener {
                    val swipeLayout = mSwipeLayout.get()
                    swipeLayout?.close(true)
                }
                alert.show()
            }

            // Bind program name
            if (TextUtils.isEmpty(program.uiName)) {
                binding.timerProgramSavedTitle.apply {
                    hint = program.programId
                    text = ""
                }
            } else {
                binding.timerProgramSavedTitle.text = program.uiName
            }
            // Display the swipe chevron for the first item only
            if (programIndex == 0) {
                binding.swipeLeftChevron.visibility = View.VISIBLE
                val animation = AnimationUtils.loadAnimation(context, R.anim.slide_and_fade)
                animation.repeatCount = Animation.INFINITE
                binding.swipeLeftChevron.startAnimation(animation)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        binding.swipeLeftChevron.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
            } else {
                binding.swipeLeftChevron.clearAnimation()
                binding.swipeLeftChevron.visibility = View.GONE
            }
        }

        private fun bindAllZoneViewsAtOnce(program: Program?) {
            // The container is emptied first, so child index i is the MiniCellView added in the
            // same loop pass; a program with no run times shows no chips.
            binding.timerProgramSavedZoneList.removeAllViewsInLayout()
            val durationForEachZone = program?.runTimes ?: ArrayList()
            for ((i, zoneDurations: ZoneDurationItem) in durationForEachZone.withIndex()) {
                binding.timerProgramSavedZoneList.addView(MiniCellView(itemView.context))
                (binding.timerProgramSavedZoneList.getChildAt(i) as? MiniCellView)?.apply {
                    visibility = View.VISIBLE
                    setContentText(zoneDurations.zone?.station.toString())
                    // The default margin dimension is used as padding on all four sides of each
                    // chip.
                    val margin: Int = this@SavedProgramsFragment.resources.getDimension(R.dimen.default_margin).toInt()
                    setPadding(margin, margin, margin, margin)
                }
            }
        }
    }

    companion object {

        /**
         * Creates a new instance of this fragment with an empty argument bundle.
         *
         * @return A new instance of fragment SavedProgramsFragment.
         */
        fun newInstance(): SavedProgramsFragment {
            // The argument bundle is empty; the fragment reads all its data from the model.
            val fragment = SavedProgramsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
