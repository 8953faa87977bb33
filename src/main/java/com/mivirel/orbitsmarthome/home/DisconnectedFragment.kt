/*
 * Shows a three-stage troubleshooting screen for a device that has lost its connection, picking
 * the rows of each stage by the device's numeric type. onViewCreated fills three RecyclerViews
 * with DisconnectedElement rows, and changeView fades from the first list to the second and then
 * from the second to the third. Row buttons do one of three things: request a reconnect (Bluetooth
 * through connectToBluetooth, or a reset through Model), open Wi-Fi pairing through the host's
 * OnShowSettingsOptionListener, or pop the back stack. The fragment subscribes to
 * DeviceConnectionChangedEvent from onCreate to onDestroy. It closes itself when the active
 * timer's device reports it has connected again.
 */
package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentDisconnectedBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.OrbitBluetooth
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEvent
import com.mivirel.orbitsmarthome.model.listeners.DeviceConnectionChangedEventWatcher
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.shared.OrbitBluetoothFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.AnimationDirection
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateHide
import com.mivirel.orbitsmarthome.shared.orbitExtensions.animateShow
import com.mivirel.orbitsmarthome.shared.viewBinding

/**
 * Implements PopupMenu.OnMenuItemClickListener so a popup menu can send its item clicks to
 * onMenuItemClick. Implements DeviceConnectionChangedEventWatcher so it receives connection
 * changes once it has registered in onCreate.
 */
class DisconnectedFragment : OrbitBluetoothFragment(R.layout.fragment_disconnected), PopupMenu.OnMenuItemClickListener, DeviceConnectionChangedEventWatcher {
    /**
     * Set in onAttach. launchUpdateWifi reads it, so calling that before the fragment is attached
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var showSettingsListener: SettingsFragment.OnShowSettingsOptionListener
    private val binding: FragmentDisconnectedBinding by viewBinding(FragmentDisconnectedBinding::bind)
    /**
     * A single interpolator shared by every fade-in in changeView, built with the tension in
     * OVERSHOOT_TENSION.
     */
    private val overshootInterpolator = AnticipateOvershootInterpolator(OVERSHOOT_TENSION)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host context must implement OnShowSettingsOptionListener. A failed cast is
            // thrown again with a message naming the context, so a wrong host fails right at
            // attach time rather than later on a button tap.
            showSettingsListener = context as SettingsFragment.OnShowSettingsOptionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement OnShowSettingsOptionListener")
        }

    }

    /**
     * Registration here is paired with removal in onDestroy. The watcher therefore stays
     * subscribed while the view is torn down and rebuilt, and onDeviceConnectionChangedEvent
     * checks isFragmentActive and isPaused rather than relying on the view existing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //Add the listener
        DeviceConnectionChangedEvent.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        //Remove the listener
        DeviceConnectionChangedEvent.remove(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Set the active timer name.
        with(binding.homeActiveTimerName) {
            // With no active timer, the format argument falls back to an empty string instead of
            // null.
            text = getString(R.string.home_active_timer_text, Model.getInstance().activeTimer?.name ?: "")
        }
        //Get the Device
        val activeDevice = device ?: return

        //Fill first List
        with(binding.disconnected1) {
            layoutManager = LinearLayoutManager(this@DisconnectedFragment.context)
            // The first list has two groups of types: 1, 2, 3, 4, 9, 12 and 26 show the Wi-Fi
            // image, and 6, 21, 22 and 23 show the Bluetooth image. The second and third lists
            // split these same types into smaller groups.
            adapter = DisconnectedAdapter(
                    when (activeDevice.deviceType) {
                        //Device types shown with the Wi-Fi disconnected image
                        1, 2, 3, 4, 9, 12, 26 -> listOf(
                                DisconnectedElement(R.layout.view_holder_wifi_disconnected_image),
                                DisconnectedElement(R.layout.view_holder_centered_text_bold, desc = getString(R.string.device_disconnected)),
                                DisconnectedElement(R.layout.sub_text_text_view_centered, desc = getString(R.string.note_bold_format).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.reconnect), clickListener = {
                                    Model.getInstance().sendResetConnection(deviceId)
                                    changeView()
                                }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        //Device types shown with the Bluetooth disconnected image
                        6, 21, 22, 23 -> listOf(
                                DisconnectedElement(R.layout.view_holder_bt_disconnected_image),
                                DisconnectedElement(R.layout.view_holder_centered_text_bold, desc = getString(R.string.device_disconnected_bt)),
                                DisconnectedElement(R.layout.sub_text_text_view_centered, desc = getString(R.string.note_bold_format).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.reconnect), clickListener = { connectToBluetooth(false) }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        else -> {
                            // Any other device type closes the screen, but only while the fragment
                            // is active, and any exception from the pop is ignored. The return
                            // here stops onViewCreated, so the second and third lists are never
                            // filled.
                            if (isFragmentActive) {
                                try {
                                    fm?.popBackStack()
                                } catch (_: Exception) {
                                }
                            }
                            return
                        }
                    }
            )
        }


        //Fill Second List
        with(binding.disconnected2) {
            layoutManager = LinearLayoutManager(this@DisconnectedFragment.context)
            adapter = DisconnectedAdapter(
                    when (activeDevice.deviceType) {
                        // Type 1 and type 2 show the same text, but type 1's pairing button opens
                        // Wi-Fi settings directly. Type 2 reaches Wi-Fi settings only after
                        // connectToBluetooth(true) succeeds.
                        1 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.still_not_connected)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_disconnected_message)),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.settings_pair)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_settings_disconnected_message)),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { launchUpdateWifi() }),
                                DisconnectedElement(R.layout.button_view_holder_outline, desc = getString(R.string.more_info), clickListener = { changeView() }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() }),
                        )
                        // These types go through Bluetooth before Wi-Fi pairing, like type 2, but
                        // use the _bt variant of the settings message.
                        3, 4, 9, 12, 26 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.still_not_connected)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_disconnected_message)),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.settings_pair)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_settings_disconnected_message_bt)),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { connectToBluetooth(true) }),
                                DisconnectedElement(R.layout.button_view_holder_outline, desc = getString(R.string.more_info), clickListener = { changeView() }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        2 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.still_not_connected)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_disconnected_message)),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.settings_pair)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.wi_fi_settings_disconnected_message)),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { connectToBluetooth(true) }),
                                DisconnectedElement(R.layout.button_view_holder_outline, desc = getString(R.string.more_info), clickListener = { changeView() }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() }),
                        )
                        // Bluetooth-only types get a shorter list with no More Info button. A
                        // failed reconnect still advances to the third list, because the error
                        // path in connectToBluetooth always calls changeView.
                        6, 21, 22, 23 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.still_not_connected)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.bt_only_disconnected_message)),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.reconnect), clickListener = { connectToBluetooth(false) }),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        else -> {
                            if (isFragmentActive) {
                                try {
                                    fm?.popBackStack()
                                } catch (_: Exception) {
                                }
                            }
                            return
                        }
                    }
            )
        }


        //Fill third list
        with(binding.disconnected3) {
            layoutManager = LinearLayoutManager(this@DisconnectedFragment.context)
            adapter = DisconnectedAdapter(
                    when (activeDevice.deviceType) {
                        // Each third-list group changes three things: the factory-reset and
                        // reinstall description strings, and whether the primary button pairs
                        // Wi-Fi or reconnects Bluetooth. For example, 9 and 12 use the wt24 reset
                        // text, while 21 to 23 use the ht3x texts.
                        1 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.factory_reset_option)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.factory_reset_option_description_gen1).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { launchUpdateWifi() }),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.complete_re_install_option).getTitle()),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.complete_re_install_option_description_gen1).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        2, 3, 4, 26 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.factory_reset_option)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.factory_reset_option_description_gen1).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { connectToBluetooth(true) }),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.complete_re_install_option).getTitle()),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.complete_re_install_option_description_gen1).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        9, 12 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.factory_reset_option)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.factory_reset_option_description_wt24).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.settings_pair), clickListener = { connectToBluetooth(true) }),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.complete_re_install_option).getTitle()),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.complete_re_install_option_description_gen1).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        6 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.factory_reset_option)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.factory_reset_option_description).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.reconnect), clickListener = { connectToBluetooth(false) }),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.complete_re_install_option).getTitle()),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.complete_re_install_option_description).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        21, 22, 23 -> listOf(
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.factory_reset_option)),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.factory_reset_option_description_ht3x).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_primary, desc = getString(R.string.reconnect), clickListener = { connectToBluetooth(false) }),
                                DisconnectedElement(R.layout.view_holder_text_bold, desc = getString(R.string.complete_re_install_option).getTitle()),
                                DisconnectedElement(R.layout.sub_text_text_view, desc = getString(R.string.complete_re_install_option_description_ht3x).getTitle()),
                                DisconnectedElement(R.layout.button_view_holder_dark, desc = getString(R.string.program_ignore), clickListener = { ignoreDialog() })
                        )
                        else -> {
                            if (isFragmentActive) {
                                try {
                                    fm?.popBackStack()
                                } catch (_: Exception) {
                                }
                            }
                            return
                        }
                    }
            )
        }

    }

    /**
     * Uses Model's activeDevice, not the inherited device. Returns false when the fragment has no
     * view, when there is no active device, or when the item is not handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val device = Model.getInstance().activeDevice
        view?.let {
            if (device == null) {
                return false
            }
            when (item?.itemId) {
                R.id.connect_bluetooth -> {
                    //Do we disconnect? Or reconnect
                    if (BluetoothDeviceFinder.getInstance().isConnected(device)) {
                        //We are already connected, this disconnects us
                        BluetoothDeviceFinder.getInstance().disconnect(device.macAddress)
                    } else {
                        //This reconnects us
                        connectToBluetooth(false)
                    }
                    return true
                }
                R.id.update_wifi_settings -> {
                    // For a Bluetooth-capable device, the MAC is stored in Model.pairingDeviceMac
                    // before connecting with isUpdatingWiFi true, so a successful connect goes on
                    // to launchUpdateWifi. Other devices open Wi-Fi settings immediately.
                    if (device.isBluetoothCapable) {
                        Model.getInstance().pairingDeviceMac = device.macAddress
                        connectToBluetooth(true)
                    } else {
                        launchUpdateWifi()
                    }
                    return true
                }
                else -> {}
            }
        }
        return false
    }

    override fun onDeviceConnectionChangedEvent(connected: Boolean, deviceId: String) {
        // The event's deviceId is compared against Model's activeTimerId, and events for any other
        // id are dropped.
        if (deviceId != Model.getInstance().activeTimerId) {
            //It is not for this event
            return
        }

        // The back-stack pop is posted through runOnUiThread, so the fragment manager is called on
        // the UI thread whatever thread delivered the event.
        runOnUiThread {
            //If the device connected.
            if (connected) {
                //Make sure the fragment is still visible
                if (isFragmentActive && !isPaused) {
                    try {
                        //Go back
                        fm?.popBackStack()
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }


    /**
     * Binds the inherited connectToBluetooth to this screen's deviceId. The flag decides what
     * happens after a successful connect.
     */
    private fun connectToBluetooth(isUpdatingWiFi: Boolean) {
        connectToBluetooth(deviceId, object : BluetoothDeviceFinder.OnDeviceConnectedListener {
            override fun didConnectToDevice(error: Int, device: OrbitBluetooth.Device?) {
                //Make sure this is a active fragment and not a background task
                if (!isFragmentActive || isPaused) {
                    //If not return early
                    return
                }

                // An error of 0 counts as success. With the flag true, success opens Wi-Fi
                // pairing; with false, it closes this screen.
                if (error == 0) {
                    if (isUpdatingWiFi) {
                        //Launch Update wifi
                        launchUpdateWifi()
                    } else {
                        fm?.popBackStack()
                    }
                } else {
                    // On failure, only the Wi-Fi path shows a toast, but both paths advance the
                    // view. For example, a failed reconnect on the first list moves to the second,
                    // on the second moves to the third, and on the third leaves the screen as it
                    // is.
                    if (isUpdatingWiFi) {
                        //Display the error as a toast
                        showBluetoothToast(error)
                    }
                    changeView()
                }
            }
        })
    }

    private fun ignoreDialog() {
        //Go back
        fm?.popBackStack()
    }

    /**
     * Finds the first list that is visible and fades it out while fading in the next one. When the
     * third list is showing, neither branch matches and nothing happens, so the sequence ends
     * there.
     */
    private fun changeView() {
        // Returns early so a late callback cannot animate views on a fragment that is no longer
        // active.
        if (!isFragmentActive) {
            return
        }

        when {
            binding.disconnected1.visibility == View.VISIBLE -> {
                //Fade out the first list
                binding.disconnected1.animateHide(AnimationDirection.FADE)

                //Fade in the second list
                binding.disconnected2.animateShow(AnimationDirection.FADE, overshootInterpolator)
            }
            binding.disconnected2.visibility == View.VISIBLE -> {
                //Fade out the second list
                binding.disconnected2.animateHide(AnimationDirection.FADE)

                //Fade in the third list
                binding.disconnected3.animateShow(AnimationDirection.FADE, overshootInterpolator)
            }
        }
    }

    private fun launchUpdateWifi() {
        // Asks the host to open the PAIR_WIFI settings page for this screen's deviceId, with 0 as
        // the third argument.
        showSettingsListener.onShowSettings(SettingsFragment.PAIR_WIFI, deviceId, 0);
    }

    companion object {
        /**
         * Tension for the anticipate-overshoot fade-in: higher values pull back and overshoot
         * further.
         */
        private const val OVERSHOOT_TENSION = 1.25f

        /**
         * Takes no arguments, because the fragment reads its target through the inherited device
         * and deviceId rather than from a Bundle.
         */
        @JvmStatic
        fun newInstance() = DisconnectedFragment()
    }

}
