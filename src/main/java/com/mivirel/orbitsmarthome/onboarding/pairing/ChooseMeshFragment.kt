/*
 * Lets the user pick another mesh for a device being paired, then moves the device into it over
 * Bluetooth and through the model. Each read of meshes rebuilds the list from the model and pushes
 * it into the adapter. Taps come back through onMeshSelected, which records the chosen position.
 * The next button checks that choice and starts changeDeviceGroup, which connects if needed,
 * clears the device's network settings, moves it to the mesh, reconnects and then calls
 * reprovision. The host activity must implement OnMeshDecisionMadeListener, which hears
 * onMeshChosen when the move finishes; failures dismiss the progress dialog and offer a retry.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentChooseMeshBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothConnection
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding
import java.lang.ref.WeakReference

class ChooseMeshFragment :
    OrbitBluetoothFragment(R.layout.fragment_choose_mesh), View.OnClickListener,
    ChooseMeshViewHolder.OnMeshSelectedListener {
    private val binding by viewBinding(FragmentChooseMeshBinding::bind)
    /**
     * Adapter position of the chosen mesh; -1 means nothing is chosen yet. onClick rejects both -1
     * and a position past the end of the current list.
     */
    private var selectedMesh = -1
    var recyclerViewAdapter: MeshesAdapter? = null
    /**
     * The progress dialog is held weakly, and the success and failure callbacks both dismiss it
     * through this reference.
     */
    var progressDialogWeakReference: WeakReference<OrbitAlertDialogBuilder>? = null

    private var onMeshDecisionMadeListener: OnMeshDecisionMadeListener? = null

    /**
     * The list is recomputed on every read, so several reads in one method may see different lists
     * if the model changes between them.
     */
    val meshes: List<Mesh>
        get() {
            val meshId = meshIdForDevice
            val meshes = Model.getInstance().meshes
            val meshIterator = meshes.iterator()
            while (meshIterator.hasNext()) {
                val mesh = meshIterator.next()
                // Because && binds tighter than ||, a mesh is dropped when it is the device's
                // current mesh (case-insensitive id) with exactly one device, or when it has no
                // bridge device at all. For example, a mesh "ABC" with deviceCount 1 is dropped
                // for a device whose meshId is "abc", and any mesh with an empty bridgeDeviceId is
                // dropped whatever its id.
                if (mesh.id.equals(meshId, ignoreCase = true) && mesh.deviceCount == 1 ||
                    TextUtils.isEmpty(mesh.bridgeDeviceId)
                ) {
                    meshIterator.remove()
                }
            }

            // Reading meshes also refreshes the adapter as a side effect, posted to the UI thread
            // so the getter can be called from any thread.
            runOnUiThread { recyclerViewAdapter?.setMeshes(meshes) }

            return meshes
        }

    /**
     * Is null when the model has no device for deviceId or that device has no meshId, so no mesh
     * matches by id in the filter.
     */
    private val meshIdForDevice: String?
        get() {
            val device = Model.getInstance().getDeviceById(deviceId)
            return device?.meshId
        }

    @Throws(ClassCastException::class)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity is the only listener; if it does not implement the interface,
            // attaching fails at once with a clearer message.
            onMeshDecisionMadeListener = context as OnMeshDecisionMadeListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement OnMeshDecisionMadeListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared here so a callback that finishes after detaching does not reach the old
        // activity.
        this.onMeshDecisionMadeListener = null
    }

    override fun onResume() {
        super.onResume()

        recyclerViewAdapter?.notifyDataSetChanged()

        // When only one mesh is eligible, it is selected automatically, but the user still has to
        // press next.
        if (meshes.size == 1) {
            onMeshSelected(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.chooseMeshBackToolbar.root, R.string.mesh_title)

        binding.meshRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.meshRecyclerView.addItemDecoration(
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        )

        recyclerViewAdapter = MeshesAdapter(meshes, this)
        binding.meshRecyclerView.adapter = recyclerViewAdapter

        binding.nextButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.next_button) {
            // Guards against a stale position when the list has shrunk since the user tapped.
            if (selectedMesh == -1 || selectedMesh >= meshes.size) {
                showToast(R.string.mesh_selection_not_made)
                return
            }
            changeDeviceGroup()
        }
    }

    /**
     * The string parameter is a short failure tag passed to the dialog builder together with the
     * fixed "HoseTapPairingErrors" and "Error" values. The confirm button runs the whole move
     * again from the start.
     */
    fun showErrorDialog(context: String?) {
        runOnUiThread {
            activity?.let {
                OrbitAlertDialogBuilder(
                    it,
                    "HoseTapPairingErrors",
                    "Error",
                    context
                )
                    .setTitle(R.string.error_1000_timers_title)
                    .setMessage(R.string.error_moving_to_mesh)
                    .addButton(R.string.error_moving_to_mesh_confirm) { changeDeviceGroup() }
                    .show()
            }
        }
    }

    fun changeDeviceGroup() {
        // Bails out when the fragment is no longer active, for example when a retry from the error
        // dialog fires after leaving the screen.
        if (!isFragmentActive(activity) || activity == null) {
            return
        }

        val model = Model.getInstance()
        val device = model.getDeviceById(deviceId)
        if (device == null) {
            return
        }

        // When not connected, the method connects first and calls itself again on GATT_SUCCESS. On
        // any other status it shows a toast naming the device type and stops.
        if (!BluetoothDeviceFinder.getInstance().isConnected(device)) {
            connectToBluetooth(
                deviceId,
                object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(status: Int, device: OrbitBluetooth.Device?) {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            changeDeviceGroup()
                        } else {
                            val device = Model.getInstance().getDeviceById(deviceId)
                            if (device != null) {
                                showToast(
                                    getString(
                                        R.string.device_not_scanned,
                                        getString(device.getDeviceTypeStringResource())
                                    )
                                )
                            }
                        }
                    }
                }
            )
            return
        }

        if (meshes.isEmpty()) {
            showToast("Please select a mesh.")
            return
        }

        // Uses the position recorded by onMeshSelected against the freshly filtered list.
        val mesh = meshes[selectedMesh]

        runOnUiThread {
            val builder = OrbitAlertDialogBuilder(requireContext())
            builder.makeProgressDialog()
            builder.setMessage(R.string.zone_advanced_updating_message)
            builder.setCancelable(false)
            builder.show()

            // The reference is set inside the posted block, so it is only filled once the UI
            // thread has run it.
            progressDialogWeakReference = WeakReference(builder)
        }

        val deviceType = device.deviceType
        // Only device types 6 and 10 are moved between meshes here.
        if (deviceType == 6 || deviceType == 10) {
            Utilities.logD("Clearing %s network settings.", device.macAddress)
            // Steps run strictly in order, each inside the previous callback: clear network
            // settings, close the Bluetooth finder, move the device in the model, reconnect, then
            // reprovision. A failure at any step ends the chain with a tagged error dialog.
            BluetoothMessageSender.sendClearNetworkSettings(
                device,
                object : BluetoothConnection.ResultCallback {
                    override fun onFinished(success: Boolean) {
                        Utilities.logD("Network Settings cleared: %s", success)
                        if (!success) {
                            dismissOrbitDialog(progressDialogWeakReference)
                            showErrorDialog(
                                "network_settings_failed"
                            )
                            return
                        }

                        // The connection is closed after the settings are cleared. That is why the
                        // isConnected check before reprovisioning normally leads to a fresh
                        // connect.
                        BluetoothDeviceFinder.getInstance().close()

                        Utilities.logD("Moving device to new mesh.")
                        model.moveDeviceToMesh(
                            device,
                            mesh,
                            object : Model.ModelNetworkCallback {
                                override fun onNetworkRequestFinished(
                                    success: Boolean,
                                    transactionTokenString: String?
                                ) {
                                    Utilities.logD("Moved to network: %s", success)
                                    if (!success) {
                                        dismissOrbitDialog(progressDialogWeakReference)
                                        showErrorDialog(
                                            "move_to_mesh_failed"
                                        )
                                        return
                                    }

                                    // Refreshes the list so the mesh the device just joined
                                    // reflects its new membership.
                                    runOnUiThread { recyclerViewAdapter?.setMeshes(meshes) }

                                    // Brief pause before reconnecting to the device.
                                    try {
                                        // Blocks the callback's thread for 300 ms. If interrupted,
                                        // it logs the exception and carries on.
                                        Thread.sleep(300)
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }

                                    Utilities.logD("reprovisioning device.")

                                    if (!BluetoothDeviceFinder.getInstance().isConnected(device)) {
                                        connectToBluetooth(
                                            deviceId,
                                            object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                                                override fun didConnectToDevice(
                                                    status: Int,
                                                    bluetoothDevice: OrbitBluetooth.Device?
                                                ) {
                                                    if (status == BluetoothGatt.GATT_SUCCESS) {
                                                        reprovision(device, mesh.id)
                                                    } else {
                                                        dismissOrbitDialog(progressDialogWeakReference)
                                                        showErrorDialog(
                                                            "reprovisioning_failed"
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        reprovision(device, mesh.id)
                                    }
                                }
                            }
                        )
                    }
                }
            )
        }
    }

    /**
     * Renames the mesh after the device and reports the chosen mesh to the listener.
     *
     * @param device The Device that was moved.
     * @param meshId The id of the mesh the device was moved to.
     */
    fun reprovision(device: Device, meshId: String) {
        // The progress dialog is dismissed before the rename request. The rename passes a null
        // callback, so its result is not awaited here.
        dismissOrbitDialog(progressDialogWeakReference)
        val model = Model.getInstance()

        // The new mesh name is the mesh_default_name string formatted with the device's name.
        val response = getString(R.string.mesh_default_name, device.name)
        model.updateMeshName(meshId, response, null)

        runOnUiThread {
            // The listener is only told when the fragment is still active on the UI thread.
            if (!isFragmentActive()) {
                return@runOnUiThread
            }

            onMeshDecisionMadeListener?.onMeshChosen()
        }
    }

    override fun onMeshSelected(adapterPosition: Int) {
        // Stores the position and asks the adapter to show it as selected.
        selectedMesh = adapterPosition
        recyclerViewAdapter?.setSelectedItem(selectedMesh)
    }

    interface OnMeshDecisionMadeListener {
        fun onMeshChosen()
    }

    companion object {
        @JvmStatic
        fun newInstance(deviceId: String): Fragment {
            val fragment = ChooseMeshFragment()
            val args = Bundle()
            // The device id is stored in the fragment's arguments under "DEVICE_ID_KEY".
            args.putString("DEVICE_ID_KEY", deviceId)
            fragment.arguments = args
            return fragment
        }
    }
}
