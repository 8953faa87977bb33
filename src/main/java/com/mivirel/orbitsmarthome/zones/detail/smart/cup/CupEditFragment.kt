/*
 * Shows one catch cup of a zone so its water volume can be edited, and hands the chosen volume
 * back when the screen stops. newInstance packs the zone as a JSON string plus the cup index into
 * the arguments. onCreate turns them back into a Zone and an index, and onViewCreated fills the
 * cup view and label from that cup's stored volume. Dragging the cup only updates the label; the
 * picked value is read from the cup view in onStop and passed to the listener set through
 * setOnVolumePickedListener.
 */
package com.mivirel.orbitsmarthome.zones.detail.smart.cup

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentCupEditBinding
import com.mivirel.orbitsmarthome.model.Zone
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.viewBinding
import org.json.JSONException
import org.json.JSONObject

class CupEditFragment : OrbitFragment(R.layout.fragment_cup_edit) {
    private val binding: FragmentCupEditBinding by viewBinding(FragmentCupEditBinding::bind)

    /**
     * Stays null when the argument is missing, empty or not valid JSON, and the view then sets up
     * only the toolbar.
     */
    private var mZone: Zone? = null
    /**
     * Index into the zone's catch cup volumes, which must lie within that array when a zone is
     * present; it is 0 if the argument is absent.
     */
    private var mCatchCupIndex = 0

    private var mListener: OnVolumePickedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        if (args != null) {
            val stationJsonStr = args.getString(STATION)

            //If the station JSON is empty, avoid parsing.
            if (!TextUtils.isEmpty(stationJsonStr)) {
                try {
                    mZone = Zone(JSONObject((stationJsonStr)!!))
                } catch (ignored: JSONException) {
                }
            }

            mCatchCupIndex = args.getInt(CUP_INDEX)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = binding.backToolbar.root

        setupToolbar(toolbar, R.string.zone_catch_cups)

        if (mZone != null) {
            // Seeds the cup view and the label from the stored value, e.g. volumes [5, 8] with
            // index 1 give 8.
            val volume: Int = mZone!!.catchCupVolumes!![mCatchCupIndex]
            val string = getString(R.string.smart_watering_catch_cups_volume)

            binding.cupEditCupView.setWaterVolume(volume.toFloat())
            binding.cupEditVolumeText.text = String.format(string, volume)

            binding.cupEditCupView.setOnVolumeChangedListener(
                object: CupView.OnVolumeChangedListener {
                    override fun onChanged(volume: Int) {
                        binding.cupEditVolumeText.text = String.format(string, volume)
                    }
                }
            )

            binding.nextButton.setOnClickListener {
                val activity: FragmentActivity? = activity
                activity?.onBackPressed()
            }

            // Index 2 gives "cupEdit2"; these names let a shared-element transition pair these
            // views with matching ones on another screen.
            binding.cupEditCupView.transitionName = String.format("cupEdit%s", mCatchCupIndex)
            binding.backgroundImage.transitionName = "backgroundImage"
            binding.backToolbar.root.subtitle = mZone!!.name
            binding.backToolbar.root.transitionName = "toolbar"
        }
    }

    override fun onStop() {
        //When ready to go back, notify any listeners.
        if (mListener != null) {
            // Reads the current value straight from the cup view, so whatever the user left it at
            // is reported; this runs on every stop, not only after the next button is pressed.
            mListener!!.onPicked(binding.cupEditCupView.waterVolume, mCatchCupIndex)
        }

        super.onStop()
    }

    fun setOnVolumePickedListener(listener: OnVolumePickedListener?) {
        this.mListener = listener
    }

    interface OnVolumePickedListener {
        fun onPicked(volume: Int, position: Int)
    }

    companion object {
        private const val STATION = "STATION"
        private const val CUP_INDEX = "CUP_INDEX"

        @JvmStatic
        fun newInstance(station: String?, cupIndex: Int): CupEditFragment {
            val fragment =
                CupEditFragment()
            val args = Bundle()
            args.putString(STATION, station)
            args.putInt(CUP_INDEX, cupIndex)
            fragment.arguments = args
            return fragment
        }
    }
}
