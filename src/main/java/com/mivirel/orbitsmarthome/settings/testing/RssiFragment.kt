/*
 * Shows a dialog with three text fields that display live signal-strength readings for three fixed
 * device ids. onCreateDialog binds the views. onStart subscribes to the shared aggregator, whose
 * callback delivers a map of status events keyed by id, and onStop unsubscribes, so readings
 * arrive only while the fragment is started.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentRssiBinding
import com.mivirel.orbitsmarthome.model.event.DeviceStatusEvent
import com.mivirel.orbitsmarthome.shared.RssiAggregator
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

class RssiFragment : DialogFragment() {

    private val aggregator = RssiAggregator

    var deviceId: String? = null

    private lateinit var rssiTextOne: TextView
    private lateinit var rssiTextTwo: TextView
    private lateinit var rssiTextThree: TextView

    override fun onStart() {
        super.onStart()
        // Each map is handed to updateRssi, which posts the view changes to the UI thread.
        aggregator.start {
            updateRssi(it)
        }
    }

    override fun onStop() {
        // Stopping before super.onStop ends the callbacks before the fragment leaves the started
        // state.
        aggregator.stop()
        super.onStop()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The view is inflated with no parent because the dialog builder hosts the root as its
        // content view.
        val binding = FragmentRssiBinding.inflate(layoutInflater, null, false)

        rssiTextOne = binding.one
        rssiTextTwo = binding.two
        rssiTextThree = binding.three

        return OrbitAlertDialogBuilder(requireContext())
            .setContentView(binding.root)
            .setTitle("RSSI")
            .addButton(R.string.done, null)
            .create()
    }

    private fun updateRssi(rssiMap: Map<String, DeviceStatusEvent>) {
        // If the fragment has no activity, the update is dropped. An id missing from the map
        // yields null, which toString shows as the text "null".
        activity?.runOnUiThread {
            rssiTextOne.text = rssiMap["5fc7f8e54f0ce60156c67ff6"]?.rssi.toString()
            rssiTextTwo.text = rssiMap["5fc7b91e4f0c4a0e04dc7e59"]?.rssi.toString()
            rssiTextThree.text = rssiMap["5fb802b44f0c4a0e04dc7b35"]?.rssi.toString()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() : RssiFragment {
            return RssiFragment()
        }
    }



}
