/*
 * Shows a duration slider for one zone, or for all stations, and reports the chosen duration to
 * the hosting context through OnDurationPickerFinishedCallback. newInstance packs a
 * ZoneDurationItem and button flags into the arguments. onCreateDialog unpacks them, fills the
 * bound layout, and wires Add, Play, Cancel and the back key. Every exit path calls the listener
 * and then dismisses the dialog. The listener exists only between onAttach and onDetach, so a
 * click after detach reaches no one.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.DialogRemoteDurationPickerBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.model.ZoneDurationItem
import com.mivirel.orbitsmarthome.shared.OrbitTime

class TimeSliderDialogFragment: DialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach; the button handlers call it through a safe call, so
     * nothing is reported while it is null.
     */
    private var mListener: OnDurationPickerFinishedCallback? = null

    interface OnShowDurationPickerListener {
        fun onShowDurationPicker(item: ZoneDurationItem?, showPlayButton: Boolean, showAddButton: Boolean)
    }

    interface OnDurationPickerFinishedCallback {
        /**
         * For ACTION_ADD and ACTION_START, item.duration holds the slider value; for
         * ACTION_CANCEL, it still holds the duration the dialog opened with.
         */
        fun onDurationPickerFinished(item: ZoneDurationItem?, action: PickerAction)
        enum class PickerAction {
            ACTION_ADD,
            ACTION_CANCEL,
            ACTION_START
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the callback; otherwise attaching fails at once with a
        // ClassCastException naming the context.
        mListener = try {
            context as OnDurationPickerFinishedCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement OnDurationPickerFinishedCallback"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        var zonePosition = -1
        var zoneDuration = 0.0
        var zoneName = ""
        var zonePlay = false
        var zoneAdd = false
        var zoneSeconds = false
        var zoneId = ""
        var title = getString(R.string.remote_duration_title)

        arguments?.apply {
            // The defaults cover a null item: position -1, the "all stations" name and a
            // ten-minute duration.
            zonePosition = getInt(ZONE_POSITION_KEY, -1)
            zoneDuration = getDouble(ZONE_DURATION_KEY, OrbitTime.minutes(10))
            zoneName = getString(ZONE_NAME_KEY, getString(R.string.all_stations))
            zonePlay = getBoolean(ZONE_PLAY_KEY,false)
            zoneAdd = getBoolean(ZONE_ADD_KEY,false)
            // TITLE_KEY holds a string resource id, not text, and is set only by the five-argument
            // newInstance.
            title = getString(getInt(TITLE_KEY,R.string.remote_duration_title))
            zoneSeconds = getBoolean(SECONDS_KEY, false)
            zoneId = getString(ZONE_ID_KEY,"")
        }

        // This item is shared by every button handler below; Add and Play overwrite its duration
        // before reporting it.
        val zoneDurationItem = ZoneDurationItem(Zone(zonePosition, zoneName), zoneDuration)

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), R.style.Theme_App_TimeSliderDialog)

        val binding = DialogRemoteDurationPickerBinding.inflate(layoutInflater)

        with(binding) {
            // set title
            dialogRemoteDurationTitle.text = title

            val cell = dialogRemoteDurationTitleCell
            // set position
            if (zonePosition > 0) {
                cell.contentText = "$zonePosition"
            } else {
                cell.visibility = View.GONE
            }

            val info = dialogRemoteDurationTitleInfo

            // set info
            info.text = zoneName

            dialogRemoteDurationSlider.time = zoneDuration

            dialogRemoteDurationSlider.setShowSeconds(zoneSeconds)

            Model.getInstance().activeTimer?.let {
                // Position -1 uses the timer's average flow rate; for example, station 3 uses the
                // flow rate for zone 3. Nothing is set when no timer is active.
                binding.dialogRemoteDurationSlider.setFlowRate(if (zonePosition == -1) it.averageFlowRate else it.getFlowRateForZone(zonePosition))
            }
            // Set the layout for the dialog
            builder.setView(binding.root)

        }

        val dialog = builder.create()
        // Outside taps are blocked because that dismissal would skip the listener; the user must
        // leave through a button or the back key.
        dialog.setCanceledOnTouchOutside(false)

        if (zoneAdd) {
            // set add button
            binding.dialogRemoteDurationAccept.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // The slider value is copied into the item at click time, so the listener gets
                    // the final value, not the starting one.
                    zoneDurationItem.duration = binding.dialogRemoteDurationSlider.time
                    mListener?.onDurationPickerFinished(zoneDurationItem, OnDurationPickerFinishedCallback.PickerAction.ACTION_ADD)
                    dialog.dismiss()
                }
            })
        } else {
            // hide add button
            binding.dialogRemoteDurationAccept.visibility = View.GONE
        }

        // set cancel button
        binding.dialogRemoteDurationCancel.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.onDurationPickerFinished(zoneDurationItem, OnDurationPickerFinishedCallback.PickerAction.ACTION_CANCEL)
                dialog.dismiss()
            }
        })


        if (zonePlay) {
            // set play button
            binding.dialogRemoteDurationPlay.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same copy as Add, but reported as ACTION_START.
                    zoneDurationItem.duration = binding.dialogRemoteDurationSlider.time
                    mListener?.onDurationPickerFinished(zoneDurationItem, OnDurationPickerFinishedCallback.PickerAction.ACTION_START)
                    dialog.dismiss()
                }
            })
        } else {
            // hide play button
            binding.dialogRemoteDurationPlay.visibility = View.GONE
        }



        // handle hard cancel (back button)
        dialog.setOnKeyListener(object: DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                return when(keyCode) {
                    // The back key reports ACTION_CANCEL, like the Cancel button; returning true
                    // consumes the key.
                    KeyEvent.KEYCODE_BACK -> {
                        mListener?.onDurationPickerFinished(zoneDurationItem, OnDurationPickerFinishedCallback.PickerAction.ACTION_CANCEL)
                        dialog.dismiss()
                        true
                    }
                    else -> false
                }
            }

        })


        return dialog
    }

    companion object {

        private const val ZONE_POSITION_KEY: String = "position"
        private const val ZONE_NAME_KEY: String = "name"
        private const val ZONE_DURATION_KEY: String = "duration"
        private const val ZONE_ADD_KEY: String = "add"
        private const val ZONE_PLAY_KEY: String = "play"
        private const val TITLE_KEY: String = "title"
        private const val SECONDS_KEY: String = "seconds"
        private const val ZONE_ID_KEY: String = "id"

        fun newInstance(item: ZoneDurationItem?, showPlayButton: Boolean, showAddButton: Boolean, showSeconds: Boolean): TimeSliderDialogFragment {
            val f = TimeSliderDialogFragment()
            // Supply zone and duration input as arguments.
            val args = Bundle()
            item?.apply {
                // A null zone leaves out the name and position keys, so the dialog falls back to
                // the all-stations values.
                zone?.also {
                    args.putString(ZONE_NAME_KEY, it.name)
                    args.putInt(ZONE_POSITION_KEY, it.station)
                }
                args.putDouble(ZONE_DURATION_KEY, duration)
            }
            args.putBoolean(ZONE_PLAY_KEY, showPlayButton)
            args.putBoolean(ZONE_ADD_KEY, showAddButton)
            args.putBoolean(SECONDS_KEY, showSeconds)
            f.arguments = args
            return f
        }

        fun newInstance(item: ZoneDurationItem?, showPlayButton: Boolean, showAddButton: Boolean, titleStringId: Int, showSeconds: Boolean): TimeSliderDialogFragment {
            val fragment = newInstance(item, showPlayButton, showAddButton, showSeconds)
            // The title id is added to the arguments bundle the four-argument overload already
            // created.
            fragment.arguments = fragment?.arguments?.also {
                it.putInt(TITLE_KEY, titleStringId)
            }
            return fragment
        }

    }

}
