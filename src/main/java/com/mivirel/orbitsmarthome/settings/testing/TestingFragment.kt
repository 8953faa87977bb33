/*
 * Lists testing entries for a device the user picks, with toolbar actions to pick the device again
 * or start a Bluetooth connection to it. On view creation it sets up the toolbar and recycler,
 * then opens a non-cancelable selection dialog. That dialog's callback stores the chosen device
 * and hands it to the adapter, and the connect action later reads that stored device's id.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentTestingBinding
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.viewBinding

class TestingFragment : OrbitBluetoothFragment(R.layout.fragment_testing), Toolbar.OnMenuItemClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = TestingFragment()
    }

    private val binding: FragmentTestingBinding by viewBinding(FragmentTestingBinding::bind)

    /**
     * Stays null when fm is null at view creation, so the recycler then has no adapter and later
     * device selections reach no adapter.
     */
    private var mTestingRecyclerAdapter: TestingRecyclerAdapter? = null

    private var mDevice:            Device? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.backToolbar.root.apply {
            inflateMenu(R.menu.menu_connect)
            setOnMenuItemClickListener(this@TestingFragment)
            setupToolbar(this, R.string.settings_testing)
        }

        fm?.let { mTestingRecyclerAdapter = TestingRecyclerAdapter(it) }
        binding.testingRecycler.adapter = mTestingRecyclerAdapter
        binding.testingRecycler.layoutManager = LinearLayoutManager(context)

        showSelectDeviceDialog()
    }


    private fun showSelectDeviceDialog() {
        fm?.let { fm ->
            val selectDeviceFragment = SelectDeviceFragment.newInstance()
            // Not cancelable, so the dialog closes only through its own selection flow rather than
            // a back press or an outside tap.
            selectDeviceFragment.isCancelable = false
            selectDeviceFragment.setDismissListener(object : SelectDeviceFragment.OnDeviceSelectedListener {
                override fun onDeviceSelected(device: Device?) {
                    // A null device is stored as it is and passed on to the adapter unchanged.
                    mDevice = device
                    mTestingRecyclerAdapter?.setDevice(mDevice)
                }
            })
            selectDeviceFragment.show(fm, "SELECT_DEVICE_DIALOG")
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_zone_stop -> {
                // If no device has been chosen yet, the id passed is null; the only handling of
                // the result is a toast built from the status.
                connectToBluetooth(mDevice?.id, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
                    override fun didConnectToDevice(status: Int, device: OrbitBluetooth.Device?) {
                        showBluetoothToast(status)
                    }
                })
                return true
            }
            R.id.action_select_device -> {
                showSelectDeviceDialog()
                return true
            }
        }
        // Unhandled items return false, so the toolbar treats the click as not consumed.
        return false
    }


    /**
     * Receives the adapter position of a tapped TestingHolder row.
     */
    interface OnAdapterPositionClickedListener {
        fun onAdapterPositionClicked(position: Int)
    }
}
