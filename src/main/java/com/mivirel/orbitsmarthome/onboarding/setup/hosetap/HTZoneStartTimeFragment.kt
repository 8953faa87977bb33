/*
 * Lets the user name a hose-tap program and pick its first start time during onboarding. The time
 * is chosen in a TimePickerFragment, and the result comes back as an EventBus
 * TimePickerFinishedEvent, so the fragment stays registered from onCreate to onDestroy. Each time
 * change goes to the on-screen field and also straight into slot 0 of the active timer's program.
 * updateProgram later copies the name and time into the program the host passes in. Next requires
 * both a non-empty name and a chosen time.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentHtZoneStartTimeBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.program.TimePickerFinishedEvent
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.TimePickerFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import java.util.Locale

class HTZoneStartTimeFragment : OrbitFragment(R.layout.fragment_ht_zone_start_time),
    View.OnClickListener,
    ProgramUpdater {
    private val binding: FragmentHtZoneStartTimeBinding by viewBinding(FragmentHtZoneStartTimeBinding::bind)

    private var nnNextListener: HTOnNextClickedInterface? = null
    /**
     * First start time of the program. Null means none has been chosen or the user deleted it in
     * the picker.
     */
    private var selectedTime: DateTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so picker results can arrive even while no view
        // exists. updateTimestamp checks for that case.
        EventBus.getDefault().register(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host does not implement the interface.
        nnNextListener = try {
            context as HTOnNextClickedInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("${context.javaClass} must implement HTOnNextClickedInterface")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.htStartTimeToolbar.root, R.string.ht_sprinkler_start_time_title)
        binding.htStartTime.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Only the first start time of the host's program is shown. An empty or missing list
        // leaves selectedTime as it was.
        nnNextListener?.let { listener ->
            val program = listener.onRequestProgram()
            binding.htProgramName.setText(program?.uiName)

            val startTimes = program?.startTimes
            if (!startTimes.isNullOrEmpty()) {
                selectedTime = startTimes[0]
                updateTimestamp()
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        nnNextListener = null
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onMessageEvent(event: TimePickerFinishedEvent) {
        // Results from pickers opened with other keys are ignored.
        if (SUGGESTED_START_TIME != event.key) {
            return
        }
        // Keeps only the hour and minute, on today's date, with seconds and milliseconds zeroed.
        // For example, 7:30 becomes today at 07:30:00.000. A deleted result clears the time.
        selectedTime =
            if (event.deleted) null else DateTime().withTime(event.hourOfDay, event.minuteOfHour, 0, 0)
        updateTimestamp()
    }

    private fun updateTimestamp() {
        // The text update is skipped when the view is gone, since an event can arrive at that
        // point.
        if (view != null) {
            binding.htStartTime.setText(toString(selectedTime))
        }
        // Writes the time into the active timer's slot-0 program, or into a new Program if that
        // slot is empty, and marks it enabled.
        Model.getInstance().getActiveTimer()?.let { activeTimer ->
            val program = activeTimer.getActiveProgram(0) ?: Program()
            program.deviceId = activeTimer.id
            program.activeSlot = 0
            program.setEnabled(true)

            // If the list is empty, a chosen time is added. Otherwise the first time is replaced,
            // or removed if selectedTime was cleared.
            if (program.startTimes.isEmpty()) {
                selectedTime?.let {
                    program.addStartTime(it)
                }
            } else {
                selectedTime?.let {
                    program.setStartTime(
                        0,
                        it
                    )
                } ?: program.removeStartTime(0)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ht_start_time -> {
                // The picker uses the same key that onMessageEvent checks, so its result is
                // accepted. If fm is null, no picker opens.
                fm?.let { fm ->
                    TimePickerFragment.newInstance(selectedTime, SUGGESTED_START_TIME)
                        .show(fm, START_TIME_PICKER)
                }
            }
            R.id.next_button -> {
                // The name is checked before the time, so only one toast shows per tap.
                if (TextUtils.isEmpty(binding.htProgramName.text)) {
                    Toast.makeText(
                        requireContext().applicationContext,
                        R.string.program_incomplete_name,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                if (selectedTime == null) {
                    Toast.makeText(
                        requireContext().applicationContext,
                        R.string.program_incomplete_start,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                nnNextListener?.onNextClicked(this)
            }
            else -> activity?.onBackPressed()
        }
    }

    /**
     * Unlike updateTimestamp, a null selectedTime leaves the program's start times unchanged here.
     */
    override fun updateProgram(program: Program) {
        program.name = binding.htProgramName.text.toString()
        selectedTime?.let {
            if (program.startTimes.isNotEmpty()) {
                program.setStartTime(0, it)
            } else {
                program.addStartTime(it)
            }
        }
    }

    companion object {

        /**
         * Gives, for example, "7:30 PM" in an English locale.
         */
        private const val START_TIME_FORMAT = "h:mm a"
        const val SUGGESTED_START_TIME = "suggested_start_time"
        const val START_TIME_PICKER = "start_time_picker"

        @JvmStatic
        fun newInstance(): Fragment {
            return HTZoneStartTimeFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * Returns null for a null time. The AM/PM text follows the device's default locale.
         */
        private fun toString(dateTime: DateTime?): String? {
            return dateTime?.toString(
                START_TIME_FORMAT,
                Locale.getDefault()
            )
        }
    }
}
