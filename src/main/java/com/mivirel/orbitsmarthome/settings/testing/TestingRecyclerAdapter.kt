/*
 * Backs a RecyclerView screen of Bluetooth and network test commands grouped into collapsible
 * sections. Each section contributes one header row followed by its sub items in a single flat
 * index space, and FancyRecyclerHelper records which flat indices are visible and turns an adapter
 * position back into a flat index. The constructor builds the sections and then shows only the
 * headers. A click reported through onAdapterPositionClicked either toggles a header, showing or
 * hiding its sub items and notifying that range, or runs the sub item's action. Actions read the
 * device stored by setDevice at the moment they run, and most of them stop early through
 * isConnected.
 */
package com.mivirel.orbitsmarthome.settings.testing

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.nimbus.srp6.SRP6CryptoParams
import com.mivirel.orbitsmarthome.nimbus.srp6.SRP6VerifierGenerator
import com.mivirel.orbitsmarthome.nimbus.srp6.XRoutineWithUserIdentity
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.SprinklerTimer
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothDeviceFinder
import com.mivirel.orbitsmarthome.model.bluetooth.BluetoothMessageSender
import com.mivirel.orbitsmarthome.shared.FancyRecyclerHelper
import com.mivirel.orbitsmarthome.shared.Utilities
import java.nio.charset.StandardCharsets
import java.util.Arrays

/**
 * The FragmentManager is not stored in a field; the action closures capture it and use it to show
 * every dialog.
 */
class TestingRecyclerAdapter(fragmentManager: FragmentManager) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>(), TestingFragment.OnAdapterPositionClickedListener {
    /**
     * Sections in display order. Their order and sub item counts fix the flat index of every row,
     * so adding, removing or reordering an item shifts every later index.
     */
    private val mSections: MutableList<Section>
    /**
     * Sized from totalItemCount, so it can only be created after all sections are added, which is
     * why it is assigned at the end of init.
     */
    private val mFancyRecyclerHelper: FancyRecyclerHelper
    /**
     * Each action reads this when it runs, not when it is built, so setDevice retargets every item
     * at once; it stays null until setDevice is called.
     */
    private var mDevice: Device? = null

    init {
        // region BH1 Commands
        mSections = ArrayList()
        this.mSections.add(Section("BH1 Commands",
                object : SectionSubItem("Test Watchdog") {
                    override fun runAction() {
                        // isConnected also rejects a null device and shows its toast, so the let
                        // below only runs for a connected device; the let is still needed because
                        // a mutable property cannot be smart cast.
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            Utilities.logD("Testing Watchdog.")
                            BluetoothMessageSender.testWatchDog(it)
                        }
                    }
                },
                object : SectionSubItem("Set Settings") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            Utilities.logD("Sending Hostname.")
                            BluetoothMessageSender.setHostName(it)
                        }
                    }
                }
        ))

        // endregion
        // region HT Commands
        this.mSections.add(Section("HT Commands",
                object : SectionSubItem("Set Sampling Period") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        val fragment = TempAlarmFragment.newInstance()
                        fragment.setDismissListener(object : TempAlarmFragment.OnValuesSetListener {
                            override fun onValuesSet(threshold: Int, delta: Int) {
                                // The connection is checked again when the dialog returns its
                                // values, because the link can drop while the dialog is on screen;
                                // failing here shows the toast and drops the values.
                                if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                                    return
                                mDevice?.let {
                                    Utilities.logD("Set Sampling Period.")
                                    BluetoothMessageSender.configureFlowSensor(it, threshold, null)
                                }
                            }
                        })
                        fragment.show(fragmentManager, "SAMPLING")
                    }
                },
                object : SectionSubItem("Reset Watchdog") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.resetWatchDog(it)
                        }
                    }
                }
        ))
        // endregion
        this.mSections.add(Section("Gen2 Commands",
                object : SectionSubItem("WAC On") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.setWacMode(it, true)
                        }

                    }
                },
                object : SectionSubItem("WAC Off") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.setWacMode(it, false)
                        }

                    }
                },
                object : SectionSubItem("Read WAC") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.readWacMode(it)
                        }
                    }
                },
                object : SectionSubItem("Generate SRP Vectors") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        // In order to send Verifier, we need to run SRP process
                        val mfiCodeFragment = MFICodeFragment.newInstance()
                        mfiCodeFragment.setDismissListener(object : MFICodeFragment.OnValuesSetListener {
                            /**
                             * Perform operation on values set event from fragment.
                             */
                            override fun onValuesSet(code: String) {
                                if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                                    return

                                // Fixed identity bytes used as the SRP username;
                                // XRoutineWithUserIdentity folds the identity into x, so any peer
                                // deriving the same verifier must use the same bytes.
                                val username = "Pair-Setup".toByteArray(StandardCharsets.UTF_8)
                                val params = SRP6CryptoParams.getInstance()
                                val v = SRP6VerifierGenerator(params)
                                v.setXRoutine(XRoutineWithUserIdentity())
                                // A fresh random salt on every run, so two runs with the same code
                                // give different verifiers; the salt is sent together with the
                                // verifier.
                                val salt = v.generateRandomSalt()
                                // The code entered in the dialog serves as the SRP password.
                                val ephemeralSecretKey = code.toByteArray(StandardCharsets.UTF_8)
                                // toByteArray gives the verifier's big-endian two's-complement
                                // bytes, which include a sign byte whenever the top bit of the
                                // value is set.
                                var verifier = v.generateVerifier(salt, username, ephemeralSecretKey).toByteArray()

                                // drop the leading byte when the verifier exceeds 384 bytes
                                if (verifier.size > 384) {
                                    verifier = Arrays.copyOfRange(verifier, 1, verifier.size)
                                }
                                // The dialog may be dismissed after setDevice changed mDevice; the
                                // vectors go to whichever device is current at that moment.
                                mDevice?.let {
                                    BluetoothMessageSender.setSRPVectors(it, salt, verifier)
                                }
                            }
                        })
                        mfiCodeFragment.show(fragmentManager, "MFI_CODE")
                    }
                },
                object : SectionSubItem("Get SRP Vectors") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.getSRPVectors(it)
                        }
                    }
                },
                object : SectionSubItem("Clear SRP Vectors") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            // Sends 16 bytes of 0xFF as the salt and 384 bytes of 0xFF as the
                            // verifier, the same verifier length the generate action trims to.
                            BluetoothMessageSender.setSRPVectors(it, getFFVector(16), getFFVector(384))
                        }

                    }
                },
                object : SectionSubItem("Factory Reset") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendFactoryReset(it)
                        }
                    }
                }
        ))

        // region WT26 Commands
        this.mSections.add(Section("WT26 Commands",
                object : SectionSubItem("Read Settings") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendGetSettings(it)
                        }
                    }
                },
                object : SectionSubItem("Lock UI") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendLocked(it, true)
                        }
                    }
                },
                object : SectionSubItem("Unlock UI") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendLocked(it, false)
                        }
                    }
                },
                object : SectionSubItem("Set Active Display Percent") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        // All three display dialogs reuse DisPlayPercentFragment and differ only
                        // in their prompt and in which sender call receives the entered value.
                        val fragment = DisPlayPercentFragment.newInstance("Enter Active Timeout Percent")
                        fragment.setDismissListener(object : DisPlayPercentFragment.OnValueSetListener {
                            override fun onValuesSet(value: Int) {
                                // Checked again on dismissal since the link can drop while the
                                // dialog is open; when it fails, isConnected shows its toast and
                                // the value is discarded.
                                if (this@TestingRecyclerAdapter.isConnected(mDevice)) {
                                    mDevice?.let {
                                        BluetoothMessageSender.sendActiveLitPercent(it, value)
                                    }
                                }
                            }
                        })
                        fragment.show(fragmentManager, "ACTIVE DISPLAY PERCENT")
                    }
                },
                object : SectionSubItem("Set Idle Display Percent") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        val fragment = DisPlayPercentFragment.newInstance("Enter Idle Timeout Percent")
                        fragment.setDismissListener(object : DisPlayPercentFragment.OnValueSetListener {
                            override fun onValuesSet(value: Int) {
                                if (this@TestingRecyclerAdapter.isConnected(mDevice)) {
                                    mDevice?.let {
                                        BluetoothMessageSender.sendIdleLitPercent(it, value)
                                    }
                                }
                            }
                        })
                        fragment.show(fragmentManager, "ACTIVE DISPLAY PERCENT")
                    }
                },
                object : SectionSubItem("Set Idle Display Timeout") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        val fragment = DisPlayPercentFragment.newInstance("Enter Timeout")
                        fragment.setDismissListener(object : DisPlayPercentFragment.OnValueSetListener {
                            override fun onValuesSet(value: Int) {
                                if (this@TestingRecyclerAdapter.isConnected(mDevice)) {
                                    mDevice?.let {
                                        BluetoothMessageSender.sendIdleTimeoutSec(it, value)
                                    }
                                }
                            }
                        })
                        fragment.show(fragmentManager, "ACTIVE DISPLAY PERCENT")
                    }
                },
                object : SectionSubItem("Lights Off") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendLit(it, false)
                        }
                    }
                },
                object : SectionSubItem("Lights On") {
                    override fun runAction() {
                        if (!this@TestingRecyclerAdapter.isConnected(mDevice))
                            return
                        mDevice?.let {
                            BluetoothMessageSender.sendLit(it, true)
                        }
                    }
                }
        ))
        // endregion

        this.mSections.add(Section("Flood Sensor",
                object : SectionSubItem("Send Onboarding Complete") {
                    override fun runAction() {
                        // The destructuring passes component1 of each flood sensor entry; no
                        // Bluetooth check is made, and the toast appears even when there are no
                        // flood sensors.
                        for ((s) in Model.getInstance().allFloodSensors) {
                            Model.getInstance().sendOnboardingCompleteEvent(s)
                        }
                        Toast.makeText(OrbitApplication.context, "Sending OnboardingComplete Events", Toast.LENGTH_LONG).show()
                    }
                }
        ))


        this.mSections.add(Section("Devices",
                object : SectionSubItem("Delete Devices") {
                    override fun runAction() {
                        // Needs neither a selected device nor a connection.
                        DeleteDevicesFragment.newInstance().show(fragmentManager, "DELETE_DEVICES")
                    }
                },
                object : SectionSubItem("RSSI Test") {
                    override fun runAction() {
                        val fragment = RssiFragment.newInstance()
                        // mDevice may still be null here, in which case the fragment receives a
                        // null id.
                        fragment.deviceId = mDevice?.id
                        fragment.show(fragmentManager, "RSSI")
                    }
                }))

        this.mSections.add(Section("Update",
                object : SectionSubItem("Update Device") {
                    override fun runAction() {
                    }
                }
        ))

        this.mSections.add(Section("HSC Commands",
                object : SectionSubItem("Flow Meter Setup") {
                    override fun runAction() {
                        val fragment = FlowMeterCalibrationFragment.newInstance()
                        fragment.setDismissListener(object : FlowMeterCalibrationFragment.OnValueSetListener {
                            override fun onValuesSet(kValue: Float, offset: Float) {
                                // When not connected, isConnected still shows its toast, and the
                                // values are then kept on the model instead of being sent.
                                if (this@TestingRecyclerAdapter.isConnected(mDevice)) {
                                    mDevice?.let {
                                        BluetoothMessageSender.sendFlowMeterCalibration(it, kValue, offset)
                                    }
                                } else {
                                    (mDevice as? SprinklerTimer)?.let {
                                        it.setKValue(kValue)
                                        it.setOffset(offset)
                                    }
                                    Model.getInstance().updateDevice(mDevice)
                                }
                            }
                        })
                        fragment.show(fragmentManager, "FLOW_CALIBRATION")
                    }
                }
        ))

        this.mSections.add(Section("Socket",
                object : SectionSubItem("Reopen Socket") {
                    override fun runAction() {
                        // Closing first forces a new connection; the boolean reported to the
                        // callback is shown in the toast.
                        Model.getInstance().closeWebSocket()
                        Model.getInstance().connectWebSocket(object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(b: Boolean, s: String?) {
                                Toast.makeText(OrbitApplication.context, "Socket Connected :: $b", Toast.LENGTH_LONG).show()
                            }
                        }, true)
                    }
                },
                object : SectionSubItem("Send App Connection") {
                    override fun runAction() {
                        Model.getInstance().sendAppConnection()
                    }
                },
                object : SectionSubItem("Send App Connection") {
                    override fun runAction() {
                        // Subscribes to the current device's id; with no device set nothing
                        // happens.
                        mDevice?.id?.let { Model.getInstance().subscribeToDevice(it) }
                    }
                }
        ))

        this.mSections.add(Section("Animations",
                object : SectionSubItem("Test 1") {
                    override fun runAction() {
                        // Hands the raw animation resource to a dialog fragment.
                        val fragment = AnimationFragment.newInstance(R.raw.active_animation)
                        fragment.show(fragmentManager, "ANIMATION")
                    }
                }
        ))

        this.mFancyRecyclerHelper = FancyRecyclerHelper(this.totalItemCount)
        // initially show only section items
        var i = 0
        // i walks the flat indices in the same order the lookups use, header first and then its
        // sub items: BH1 Commands takes 0 to 2, HT Commands 3 to 5, Gen2 Commands 6 to 13, so 14
        // is the WT26 header.
        for (section in this.mSections) {
            mFancyRecyclerHelper.showItem(i)
            i++

            // hide the items
            for (ignored in section.subItems) {
                mFancyRecyclerHelper.hideItem(i)
                i++
            }
        }
    }

    /**
     * There is a single view type; the holder receives this adapter as the listener for the
     * positions it reports clicked.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_testing, parent, false)
        return TestingHolder(itemView, this)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val testingHolder = holder as TestingHolder
        // index of data being fetched
        val index = this.mFancyRecyclerHelper.getItem(position)

        // loop current sections and determine index
        var runningNumItems = 0
        // Running totals count every row, hidden ones included, because index is a flat index. For
        // example, index 5 is past BH1 (running becomes 3), then 5 < 1 + 3 + 2 selects subItems[5
        // - 3 - 1], Reset Watchdog.
        for (section in this.mSections) {
            // section main item
            if (runningNumItems == index) {
                // The boolean passed to onBind is false for a header row and true for a sub item
                // row.
                testingHolder.onBind(false, section.name)
                return
            } else if (index < 1 + runningNumItems + section.subItems.size) {
                // The sub item label comes from the item's toString().
                testingHolder.onBind(true, section.subItems[index - runningNumItems - 1].toString())
                return
            } else
                runningNumItems += 1 + section.subItems.size
        }
    }

    override fun getItemCount(): Int {
        var total = 0
        for (section in this.mSections) {
            // The count comes from Section.size(), not from the helper, so it has to stay equal to
            // the number of rows the helper treats as visible for positions to line up.
            total += section.size()
        }
        return total
    }

    /**
     * Counts every row whether visible or not, one header plus its sub items per section, e.g. 1 +
     * 2 for BH1 Commands and 1 + 7 for Gen2 Commands.
     */
    private val totalItemCount: Int
        get() {
            var total = 0
            for (section in this.mSections) {
                total += section.subItems.size + 1
            }
            return total
        }


    override fun onAdapterPositionClicked(position: Int) {
        // get item index clicked
        val index = this.mFancyRecyclerHelper.getItem(position)

        // loop current sections and determine index
        var runningNumItems = 0
        // Same flat index walk as onBindViewHolder, so both must agree on where each section
        // starts.
        for (section in this.mSections) {
            // section main item
            if (runningNumItems == index) {
                // consider this click an expand/collapse
                section.isExpanded = !section.isExpanded

                // see if we're expanding or collapsing
                if (section.isExpanded) {
                    // show items
                    var j = 0
                    for (sectionSubItem in section.subItems) {
                        // Sub item flat indices follow the header at runningNumItems, so expanding
                        // HT Commands (header 3) shows indices 4 and 5.
                        mFancyRecyclerHelper.showItem(j + 1 + runningNumItems)
                        j++
                    }
                    // The shown rows sit directly below the header's adapter position, hence
                    // position + 1 as the start of the inserted range.
                    this.notifyItemRangeInserted(position + 1, section.subItems.size)
                } else {
                    // hide items
                    var j = 0
                    for (sectionSubItem in section.subItems) {
                        mFancyRecyclerHelper.hideItem(j + 1 + runningNumItems)
                        j++
                    }
                    // Removal uses the same range as insertion, which holds only while all of the
                    // section's sub items were visible.
                    this.notifyItemRangeRemoved(position + 1, section.subItems.size)
                }

                // A header click never runs an action; it only changes visibility.
                return
            } else if (index < 1 + runningNumItems + section.subItems.size) {
                // user is interacting with an icon, run icon code
                section.subItems[index - runningNumItems - 1].runAction()
                return
            } else
                runningNumItems += 1 + section.subItems.size
        }
    }


    /**
     * Can the device do its tests.
     *
     * @param device instance being tested.
     * @return true if connected else false.
     */
    fun isConnected(device: Device?): Boolean {
        // Returns false both for a null device and for one whose MAC address BluetoothDeviceFinder
        // does not report as connected.
        if (device != null) {
            if (BluetoothDeviceFinder.getInstance().isConnected(device.macAddress))
                return true
        }

        // Both failing cases show the toast, so a flow that checks twice can show it twice.
        Toast.makeText(OrbitApplication.context, "Connect BT first!", Toast.LENGTH_LONG).show()
        return false
    }

    /**
     * Sets the device being interacted with.
     *
     * @param device instance being operated.
     */
    fun setDevice(device: Device?) {
        // The adapter is not notified because rows do not depend on the device; only the actions
        // read it.
        this.mDevice = device
    }


    private fun getFFVector(byteSize: Int): ByteArray {
        val bytes = ByteArray(byteSize)
        for (i in 0 until byteSize) {
            // 0xff.toByte() is -1, every bit set; a byteSize of zero returns an empty array.
            bytes[i] = 0xff.toByte()
        }
        return bytes
    }
}
