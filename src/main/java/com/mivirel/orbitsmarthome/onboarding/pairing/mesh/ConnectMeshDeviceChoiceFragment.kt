/*
 * Asks the user whether to connect the device held in Model.getInstance().pairingDevice over Wi-Fi
 * or Bluetooth, and passes the choice to the host activity. The host must implement
 * OnConnectionChoiceSelectedListener, which is captured in onAttach and cleared in onDetach. The
 * header shows the device's name, formatted once when the view is created. A Wi-Fi choice is
 * reported at once, but a Bluetooth choice is reported only after the user accepts a warning
 * dialog.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentConnectMeshDeviceChoiceBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getDeviceName
import com.mivirel.orbitsmarthome.shared.viewBinding

class ConnectMeshDeviceChoiceFragment: OrbitFragment(R.layout.fragment_connect_mesh_device_choice),
    View.OnClickListener {

    private val binding by viewBinding(FragmentConnectMeshDeviceChoiceBinding::bind)

    interface OnConnectionChoiceSelectedListener {
        fun onConnectionChoiceWiFiSelected()
        fun onConnectionChoiceBluetoothSelected()
    }

    private var onConnectionChoiceSelectedListener: OnConnectionChoiceSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            onConnectionChoiceSelectedListener = context as OnConnectionChoiceSelectedListener
        } catch (e: ClassCastException) {
            // A host missing the interface fails here at attach, with a message naming the
            // interface.
            throw ClassCastException("$context must implement OnConnectionChoiceSelectedListener.")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference stops clicks or dialog buttons that fire after detach from
        // reaching a host that is gone.
        onConnectionChoiceSelectedListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.backToolbar.root, R.string.mesh_setup_title)

        binding.connectViaWifiButton.setOnClickListener(this)
        binding.connectViaBluetoothButton.setOnClickListener(this)

        // The name is read only here, so a later change to the pairing device does not show until
        // the view is recreated.
        binding.headerText.text = getString(
            R.string.mesh_setup_connection_choice,
            getDeviceName(Model.getInstance().pairingDevice)
        )
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.connect_via_wifi_button -> {
                onConnectionChoiceSelectedListener?.onConnectionChoiceWiFiSelected()
            }
            R.id.connect_via_bluetooth_button -> {
                // context is null once detached, and then no dialog is shown. The Bluetooth
                // callback is made only from the dialog's button, so nothing reaches the host
                // until the user presses it.
                context?.let { context ->
                    OrbitAlertDialogBuilder(context, "Pairing", "Confirmation", "device_off")
                        .setTitle(R.string.mesh_setup_bluetooth_warning_header)
                        .setMessage(R.string.mesh_setup_bluetooth_warning_body)
                        .addButton(R.string.mesh_setup_i_understand,
                            View.OnClickListener { onConnectionChoiceSelectedListener?.onConnectionChoiceBluetoothSelected() }
                        )
                        .show()
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): Fragment {
            return ConnectMeshDeviceChoiceFragment()
        }
    }
}
