/*
 * Maps integer device type codes to icons, labels, helper objects and capability flags for the
 * rest of the app. Nearly every function is a stateless when-lookup on the type code, some also
 * gated by a firmware version number, so they can be called in any order. A few build on each
 * other: getMaxDots and isSlotSmart both start from getNumberOfAvailableSlots, and getMacIcon and
 * getIconDrawable reuse getIconRes. Only isBluetoothOnlySetup and onShowSettings read shared
 * state, through the Model singleton and TopologyModel, and onShowSettings turns a settings option
 * constant into a new fragment to show.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.floodSensor.details.FloodSensorDetailsFragment
import com.mivirel.orbitsmarthome.model.DeviceUtils2.HardwareVersionPrefix
import com.mivirel.orbitsmarthome.model.bluetooth.MeshUpdater
import com.mivirel.orbitsmarthome.model.bluetooth.SecondGenerationUpdater
import com.mivirel.orbitsmarthome.model.networkTopology.TopologyModel
import com.mivirel.orbitsmarthome.onboarding.pairing.ChooseMeshFragment
import com.mivirel.orbitsmarthome.onboarding.pairing.PBUpdaterFragment
import com.mivirel.orbitsmarthome.settings.AccountFragment
import com.mivirel.orbitsmarthome.settings.FeedbackFragment
import com.mivirel.orbitsmarthome.settings.InstructionsFragment
import com.mivirel.orbitsmarthome.settings.SettingsFragment
import com.mivirel.orbitsmarthome.settings.SettingsHelpFragment
import com.mivirel.orbitsmarthome.settings.WateringRestrictionsFragment
import com.mivirel.orbitsmarthome.settings.devices.AutoTurnOffFragment
import com.mivirel.orbitsmarthome.settings.devices.DeviceDetailFragment
import com.mivirel.orbitsmarthome.settings.devices.DevicesFragment
import com.mivirel.orbitsmarthome.settings.devices.GrantAccessFragment
import com.mivirel.orbitsmarthome.settings.devices.PBDowngraderFragment
import com.mivirel.orbitsmarthome.settings.devices.PermissionRecyclerAdapter
import com.mivirel.orbitsmarthome.settings.devices.PermissionsFragment
import com.mivirel.orbitsmarthome.settings.devices.WeatherParamsFragment
import com.mivirel.orbitsmarthome.settings.guardian.GuardianEventDevicesFragment
import com.mivirel.orbitsmarthome.settings.history.WateringHistoryFragment
import com.mivirel.orbitsmarthome.settings.history.ZoneWateringHistoryFragment
import com.mivirel.orbitsmarthome.settings.meshes.MeshDetailFragment
import com.mivirel.orbitsmarthome.settings.meshes.MeshSettingsFragment
import com.mivirel.orbitsmarthome.settings.notifications.NotificationsFragment
import com.mivirel.orbitsmarthome.settings.testing.TestingFragment
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.OrbitWebViewFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.waterReport.WaterReportFragment

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

object DeviceUtils {
    /**
     * These two values are what getNumberOfAvailableSlots returns for known types, and isSlotSmart
     * switches on them.
     */
    private const val THREE_AVAILABLE_SLOTS = 3
    private const val FOUR_AVAILABLE_SLOTS = 4

    /**
     * Types in the first branch and any unlisted type get the same drawable as getIconRes; the
     * others get a separate Mac drawable, for example type 7 gives ic_bh1_mac where getIconRes(7)
     * gives ic_bh1.
     */
    @JvmStatic
    fun getMacIcon(type: Int): Int {
        return when (type) {
           0, 1, 2, 3, 4, 18, 19, 20, 24, 26 -> getIconRes(type)
           5, 7, 14 -> R.drawable.ic_bh1_mac
           6 -> R.drawable.ic_ht25_mac
           8 -> R.drawable.ic_hrc500
           9, 12 -> R.drawable.ic_wt24
           10 -> R.drawable.ic_flood_sensor
           13 -> R.drawable.ic_cms
           21 -> R.drawable.ic_ht31
           22 -> R.drawable.ic_ht32
           23 -> R.drawable.ic_ht34
           25 -> R.drawable.ic_hsc
           else -> getIconRes(type)
       }
    }

    /**
     * Resolves the getIconRes id through OrbitCache.Drawables rather than ContextCompat, unlike
     * getMacIconDrawable below.
     */
    @JvmStatic
    fun getIconDrawable(context: Context, type: Int): Drawable? {
        return OrbitCache.Drawables.getDrawable(context, getIconRes(type));
    }

    /**
     * Resolves the getMacIcon id through ContextCompat.getDrawable, which applies the context
     * theme across API levels.
     */
    @JvmStatic
    fun getMacIconDrawable(context: Context, type: Int): Drawable? {
        return ContextCompat.getDrawable(context, getMacIcon(type))
    }

    /**
     * Returns an enum, not a String. Codes missing from the table, such as 11, 15 to 17 or
     * negatives, give NONE, the same as 0.
     */
    @JvmStatic
    fun getDeviceTypeString(type: Int): HardwareVersionPrefix {
        return when (type) {
            0 -> HardwareVersionPrefix.NONE
            1 -> HardwareVersionPrefix.WT25
            2 -> HardwareVersionPrefix.WT25H
            3 -> HardwareVersionPrefix.WT25G2
            4 -> HardwareVersionPrefix.WT25G2H
            5 -> HardwareVersionPrefix.BH1
            6 -> HardwareVersionPrefix.HT25
            7 -> HardwareVersionPrefix.BH1H
            8 -> HardwareVersionPrefix.HRC500
            9 -> HardwareVersionPrefix.WT24
            10 -> HardwareVersionPrefix.FS1
            12 -> HardwareVersionPrefix.WT24H
            13 -> HardwareVersionPrefix.CMS
            14 -> HardwareVersionPrefix.BH1G2
            18 -> HardwareVersionPrefix.WT26
            19 -> HardwareVersionPrefix.WT26H
            20 -> HardwareVersionPrefix.WT26I
            21 -> HardwareVersionPrefix.HT31
            22 -> HardwareVersionPrefix.HT32
            23 -> HardwareVersionPrefix.HT34
            24 -> HardwareVersionPrefix.HT25G2
            25 -> HardwareVersionPrefix.HSC
            26 -> HardwareVersionPrefix.WT25E
            else -> HardwareVersionPrefix.NONE
        }
    }

    /**
     * Not an exact inverse of getDeviceTypeString: null and NONE yield 0.
     */
    @JvmStatic
    fun getDeviceTypeFromHardwareVersion(hardwareVersion: HardwareVersionPrefix?): Int {
        // A null argument falls to else. Any enum entry added to getDeviceTypeString must also be
        // added here, or it will come back as 0 and stop round-tripping.
        return when (hardwareVersion) {
            HardwareVersionPrefix.WT25 -> 1
            HardwareVersionPrefix.WT25H -> 2
            HardwareVersionPrefix.WT25G2 -> 3
            HardwareVersionPrefix.WT25E -> 26
            HardwareVersionPrefix.WT25G2H -> 4
            HardwareVersionPrefix.BH1 -> 5
            HardwareVersionPrefix.BH1G2 -> 14
            HardwareVersionPrefix.HT25 -> 6
            HardwareVersionPrefix.BH1H -> 7
            HardwareVersionPrefix.HRC500 -> 8
            HardwareVersionPrefix.WT24 -> 9
            HardwareVersionPrefix.WT24H -> 12
            HardwareVersionPrefix.CMS -> 13
            HardwareVersionPrefix.FS1 -> 10
            HardwareVersionPrefix.WT26 -> 18
            HardwareVersionPrefix.WT26H -> 19
            HardwareVersionPrefix.WT26I -> 20
            HardwareVersionPrefix.HT31 -> 21
            HardwareVersionPrefix.HT32 -> 22
            HardwareVersionPrefix.HT34 -> 23
            HardwareVersionPrefix.HT25G2 -> 24
            HardwareVersionPrefix.HSC -> 25
            else -> 0
        }
    }

    /**
     * One more than the slot count: type 1 has 3 slots and gives 4, type 3 has 4 and gives 5, and
     * an unlisted type gives -1 + 1 = 0.
     */
    @JvmStatic
    fun getMaxDots(type: Int): Int {
        return getNumberOfAvailableSlots(type) + 1
    }

    /**
     * Letters are compared exactly and case-sensitively, so "D" is never smart. Type 1 (three
     * slots) with "d" gives true; type 3 (four slots) with "d" gives false because only e, f and g
     * count there; unlisted types give false.
     */
    @JvmStatic
    fun isSlotSmart(programLetter: String, type: Int): Boolean {
        return when (getNumberOfAvailableSlots(type)) {
            THREE_AVAILABLE_SLOTS -> programLetter == "d" || programLetter == "e" || programLetter == "f" || programLetter == "g"
            FOUR_AVAILABLE_SLOTS -> programLetter == "e" || programLetter == "f" || programLetter == "g"
            else -> false
        }
    }

    @JvmStatic
    fun getNumberedString(devices: List<Device>, base: String): String {
        // Pattern.quote makes characters in base, such as parentheses, literal. The optional group
        // matches a trailing " (n)", and matches() needs the whole name to fit, so "Timer (2)"
        // counts for base "Timer" but "Timer 2" and "My Timer" do not.
        val pattern = Pattern.compile("${Pattern.quote(base)}( \\((\\d+)\\))?$")
        // Stays -1 when no device name matches, which later makes the function return base with no
        // number.
        var biggest = -1
        for (device in devices) {
            // Devices with a null name are skipped.
            val name = device.name ?: continue
            val matcher = pattern.matcher(name)
            if (matcher.matches() && matcher.groupCount() >= 2) {
                // Group 2 is null when the name equals base exactly; that case counts as number 0.
                val groupStr = matcher.group(2) ?: ""
                if (groupStr.isEmpty()) {
                    biggest = Math.max(biggest, 0)
                } else {
                    // The group holds only digits, but a run too long for an Int makes parseInt
                    // throw NumberFormatException.
                    val foundIntNumber = Integer.parseInt(groupStr)
                    biggest = Math.max(biggest, foundIntNumber)
                }
            }
        }

        // Worked example: names "Timer" and "Timer (2)" give biggest 2, so the result is "Timer
        // (3)". Only "Timer" gives 0 and "Timer (1)". No match leaves -1 and newNumber 0, so base
        // is returned unchanged.
        val newNumber = biggest + 1

        return if (newNumber >= 1) {
            base + " (" + newNumber + ")"
        } else base
    }

    /**
     * True only for a Bluetooth-only-capable device that has never connected (lastConnected is
     * null) and still has no working bridge. A mesh lookup wins over a topology lookup, and a
     * device in neither counts as not in setup.
     */
    @JvmStatic
    fun isBluetoothOnlySetup(device: Device): Boolean {
        //if it's a never been online bluetooth only device
        if (device.isBluetoothOnlyCapable && device.lastConnected == null) {
            // Both lookups run, but topology is used only when no mesh is found for device.meshId.
            val mesh = Model.getInstance().getMeshById(device.meshId)
            val topology = TopologyModel.getTopologyByDeviceId(device.id)
            // TextUtils.isEmpty treats null and "" alike, so a mesh with no bridgeDeviceId means
            // setup is still in progress.
            return if (mesh != null) {
                //if it is part of a mesh then it's not in progress if a smart bridge is assigned to it
                TextUtils.isEmpty(mesh.bridgeDeviceId)
            } else topology?.let {
                topologyTopology ->
                //if this device is part of a topology, check if any of the bridges are connected
                var setupInProgress = true
                // A null bridgeDevices list leaves setupInProgress true, so the device counts as
                // still in setup.
                topologyTopology.bridgeDevices?.let { bridges ->
                    for ((first) in bridges) {
                        val bridge = Model.getInstance().getDeviceById(first)
                        // Ids that the Model cannot resolve, and bridges that are not connected,
                        // do not end the setup state; the first connected one does and stops the
                        // loop.
                        if (bridge != null && bridge.isConnected) {
                            setupInProgress = false
                            break
                        }
                    }
                }
                setupInProgress
            } ?: //not in a mesh and not in a topology
            false
        }

        //already connected before, or not a bluetooth only device
        return false
    }


    /**
     * Builds a new fragment for a SettingsFragment option constant and returns null for unknown
     * options. deviceId and station are read only by the options that need them. Branches that
     * apply !! to deviceId throw NullPointerException when called with a null id, while others
     * pass the nullable id straight on.
     */
    @JvmStatic
    fun onShowSettings(option: Int, deviceId: String?, station: Int): Fragment? {
        return when (option) {
            SettingsFragment.TESTING -> TestingFragment.newInstance()
            SettingsFragment.DEVICES_LOCATIONS -> DevicesFragment.newInstance()
            SettingsFragment.NOTIFICATIONS -> NotificationsFragment.newInstance()
            SettingsFragment.ORBIT_ACCOUNT -> AccountFragment.newInstance()
            SettingsFragment.WATER_RESTRICTIONS -> WateringRestrictionsFragment.newInstance(deviceId)
            // Utilities.isNewWateringHistory is read on every call, so the chosen history screen
            // follows its current value.
            SettingsFragment.WATERING_HISTORY -> return if (Utilities.isNewWateringHistory) {
                WaterReportFragment.newInstance()
            } else {
                WateringHistoryFragment.newInstance()
            }
            SettingsFragment.ZONE_WATERING_HISTORY -> ZoneWateringHistoryFragment.newInstance(station)
            SettingsFragment.GRANT_ACCESS -> GrantAccessFragment.newInstance(deviceId, PermissionRecyclerAdapter.PermissionType.GUEST)
            // A device the Model cannot find falls back to DeviceDetailFragment, as does any
            // non-flood type.
            SettingsFragment.DEVICE_DETAILS -> {
                val device = Model.getInstance().getDeviceById(deviceId)
                // 10 is the flood sensor device type
                if (device != null && device.deviceType == 10) {
                    FloodSensorDetailsFragment.newInstance(deviceId!!)
                } else DeviceDetailFragment.newInstance(deviceId)
            }
            SettingsFragment.HELP -> SettingsHelpFragment.newInstance()
            SettingsFragment.HELP_FEEDBACK -> FeedbackFragment.newInstance()
            SettingsFragment.AUTO_TURN_OFF -> AutoTurnOffFragment.newInstance(deviceId!!)
            SettingsFragment.MESHES -> MeshSettingsFragment.newInstance()
            SettingsFragment.MESH_DETAIL -> MeshDetailFragment.newInstance(deviceId)
            SettingsFragment.PERMISSIONS -> PermissionsFragment.newInstance(deviceId!!)
            SettingsFragment.MOVE_MESH -> ChooseMeshFragment.newInstance(deviceId!!)
            SettingsFragment.HELP_DEVICE -> InstructionsFragment.newInstance()
            SettingsFragment.WEATHER_DELAY_PREFERENCES -> WeatherParamsFragment.newInstance(deviceId)
            SettingsFragment.UPDATE_FW -> PBUpdaterFragment.newInstance(deviceId!!)
            SettingsFragment.DOWNGRADE_DEVICE -> PBDowngraderFragment.newInstance(deviceId!!)
            // Throws NullPointerException if the Model has no flumeUrl at that time, whereas the
            // guardianUrl branch below passes its value on without !!.
            SettingsFragment.FLUME_LINK -> OrbitWebViewFragment.newInstance(Model.getInstance().flumeUrl!!)
            SettingsFragment.GUARDIAN_LINK -> OrbitWebViewFragment.newInstance(Model.getInstance().guardianUrl)
            // A null deviceId becomes an empty string here instead of throwing; the false flag is
            // passed through as is.
            SettingsFragment.GUARDIAN_EDIT -> GuardianEventDevicesFragment.newInstance(deviceId
                    ?: "", false)
            // Opens a fixed external product page in the in-app web view.
            SettingsFragment.BUY_FLUME_LINK -> OrbitWebViewFragment.newInstance("https://flumewater.com/product/")
            else -> null
        }
    }

    /**
     * Every type, listed or not, gets OrbitTime.hours(4) narrowed to Int with toInt.
     */
    @JvmStatic
    fun getMaxRuntime(type: Int): Int {
        return when (type) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> OrbitTime.hours(4).toInt()
            else -> OrbitTime.hours(4).toInt()
        }
    }

    /**
     * Throws when macAddress is null for types 6, 21 to 24.
     */
    @JvmStatic
    fun getHoseTapUpdater(type: Int, macAddress: String?): HoseTapUpdater? {
        // Types 6 and 24 get a MeshUpdater, 21 to 23 a SecondGenerationUpdater, keyed by MAC
        // address; callers must handle null for every other type.
        return when (type) {
            6, 24 -> MeshUpdater.getUpdater(macAddress!!)
            21, 22, 23 -> SecondGenerationUpdater.getUpdater(macAddress!!)
            else -> null
        }
    }

    /**
     * Types 3 and 26 need firmware 40 or newer, so fwVersion 39 gives false; 18, 19, 20 and 25
     * give true at any firmware.
     */
    @JvmStatic
    fun canGetUpdateProgress(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            3, 26 ->  { fwVersion >= 40 }
            18, 19, 20, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun containsFlowSensor(type: Int): Boolean {
        return when (type) {
            6, 24 -> true
            else -> false
        }
    }

    /**
     * Type 6 gets 300 and all other types 1500, including type 24, which containsFlowSensor also
     * reports true for.
     */
    @JvmStatic
    fun getBluetoothFlowRateMillis(type: Int): Int {
        return when (type) {
            6 -> 300
            else -> 1500
        }
    }

    /**
     * Returns a string resource id. The smart flag matters only for types 6 and 21 to 24; types
     * such as 1, 3, 18 and 26 fall to default_name_indoor_outdoor.
     */
    @JvmStatic
    fun getDefaultDeviceName(type: Int, smart: Boolean): Int {
        return when (type) {
            2, 4, 25 -> R.string.default_name_hrc400
            5, 7, 14 -> R.string.default_name_bh1
            6, 21, 22, 23, 24 -> if (smart) R.string.default_name_ht25_wifi else R.string.default_name_ht25_bt
            8 -> R.string.default_name_hrc500
            9 -> R.string.default_name_indoor
            12 -> R.string.default_name_hrc410
            13 -> R.string.cms
            else -> R.string.default_name_indoor_outdoor
        }
    }

    /**
     * Gives each type a rank from 1 to 22: type 6 gets 1 and type 24 gets 2. Unlisted types, and
     * type 0, get 0, below every listed rank.
     */
    @JvmStatic
    fun getDeviceSortOrder(type: Int): Int {
        return when (type) {
            1 -> 7
            2 -> 13
            3 -> 8
            4 -> 14
            5 -> 20
            6 -> 1
            7 -> 21
            8 -> 16
            9 -> 6
            10 -> 19
            12 -> 15
            13 -> 18
            14 -> 22
            18 -> 10
            19 -> 11
            20 -> 12
            21 -> 3
            22 -> 4
            23 -> 5
            24 -> 2
            25 -> 17
            26 -> 9
            else -> 0
        }

    }

    /**
     * Passes known codes through unchanged and turns every other value, such as 11, 15 to 17 or
     * negatives, into 0.
     */
    @JvmStatic
    fun getDeviceType(type: Int): Int {
        return when (type) {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> type
            else -> 0
        }
    }

    /**
     * Returns a string resource id for the generic type label; types 8 and 25 share one label, and
     * unknown types get R.string.device.
     */
    @JvmStatic
    fun getDeviceTypeStringResource(type: Int): Int {
        return when (type) {
            1, 2, 3, 4, 18, 19, 20, 26 -> R.string.underground_timer_name
            5, 7, 14 -> R.string.hub_name
            6, 21, 22, 23, 24 -> R.string.ht_timer_name
            8, 25 -> R.string.hrc500
            9, 12 -> R.string.indoor_timer_name
            10 -> R.string.flood
            13 -> R.string.cms
            else -> R.string.device
        }
    }

    /**
     * Returns one shop link for types 10 and 21 to 23, another for type 6, and null for the rest.
     */
    @JvmStatic
    fun getHubURL(type: Int): String? {
        return when (type) {
            10, 21, 22, 23 -> "https://shop.example/product/flood-sensor-hub/"
            6 -> "https://shop.example/product/wifi-hub/"
            else -> null
        }
    }


    /**
     * Types 0 and 2 and any unlisted code are not matched and fall to ic_hrc400.
     */
    @JvmStatic
    fun getIconRes(type: Int): Int {
        return when (type) {
            1 -> R.drawable.ic_wt25
            3, 26 -> R.drawable.ic_wt25_g2
            4 -> R.drawable.ic_hrc400_g2
            5, 7 -> R.drawable.ic_bh1
            14 -> R.drawable.ic_bh1_g2
            6, 24 -> R.drawable.ic_ht25
            8 -> R.drawable.ic_hrc500
            9 -> R.drawable.ic_wt24
            10 -> R.drawable.flood_sensor_default
            12 -> R.drawable.ic_hrc410
            13 -> R.drawable.ic_cms
            18, 19, 20 -> R.drawable.ic_wt26
            21 -> R.drawable.ic_ht31
            22 -> R.drawable.ic_ht32
            23 -> R.drawable.ic_ht34
            25 -> R.drawable.ic_hsc
            else -> R.drawable.ic_hrc400
        }
    }

    /**
     * -1 marks a type with no slot count; getMaxDots turns it into 0 and isSlotSmart into false.
     */
    @JvmStatic
    fun getNumberOfAvailableSlots(deviceType: Int): Int {
        return when (deviceType) {
            1, 2, 6, 13 -> THREE_AVAILABLE_SLOTS
            3, 4, 8, 9, 12, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> FOUR_AVAILABLE_SLOTS
            else -> -1
        }
    }

    /**
     * Types 21 to 23 get 50 and every other type 150.
     */
    @JvmStatic
    fun getOtaQueueSize(type: Int): Int {
        return when (type) {
            21, 22, 23 -> 50
            else -> 150
        }
    }

    @JvmStatic
    fun hasManualPresetRuntime(type: Int): Boolean {
        return when (type) {
            6, 9, 24 -> true
            else -> false
        }
    }

    @JvmStatic
    fun is5GHzCapable(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            18, 19, 20, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isBTUpdateable(type: Int): Boolean {
        return when (type) {
            6, 10, 13, 21, 22, 23, 24 -> true
            else ->  false
        }
    }

    /**
     * Only types 21 to 23 qualify, and only from firmware 24 up.
     */
    @JvmStatic
    fun isBasicAndAdvancedProgramEnabled(type: Int, firmwareVersionInt: Int): Boolean {
        return when (type) {
            21, 22, 23 -> firmwareVersionInt >= 24
            else -> false
        }
    }

    @JvmStatic
    fun isBluetoothCapable(type: Int): Boolean {
        return when (type) {
            2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isBluetoothControllable(type: Int): Boolean {
        return when (type) {
            2, 3, 4, 6, 8, 9, 10, 12, 13, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isBluetoothOnlyCapable(type: Int): Boolean {
        return when (type) {
            2, 3, 4, 6, 8, 9, 10, 12, 13, 21, 22, 23, 24, 25, 26 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isBluetoothUpdatable(type: Int): Boolean {
        return when (type) {
            6, 10, 21, 22, 23, 24 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isBridgeable(type: Int): Boolean {
        return when (type) {
            3, 4, 5, 7, 9, 12, 14 -> true
            else -> false
        }
    }

    /**
     * Type 14 qualifies at any firmware, but 18 to 20 need fwVersion strictly above 42. At
     * firmware 42, type 18 gives false here yet true from isTopologyBridgeReady, which uses 42 or
     * more.
     */
    @JvmStatic
    fun isFSBridge(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            14 -> true
            18, 19, 20 -> fwVersion > 42
            else -> false
        }
    }

    @JvmStatic
    fun isFlowEnabled(type: Int): Boolean {
        return when (type) {
            6, 8, 13, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isGroupProgrammable(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            else -> false
        }
    }

    /**
     * Types 6 and 21 to 23, plus 24; isHT3X below keeps only 21 to 23.
     */
    @JvmStatic
    fun isHT(type: Int): Boolean {
        return when (type) {
            6, 21, 22, 23, 24 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isHT3X(type: Int): Boolean {
        return when (type) {
            21, 22, 23 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isHomeKitEnabled(type: Int, firmwareVersion: Int): Boolean {
        return when (type) {
            // supported from firmware 41 through 44
            3, 4, 26 -> firmwareVersion in 41..44
            else -> false
        }
    }

    @JvmStatic
    fun isHourlyInterval(type: Int): Boolean {
        return when (type) {
            21, 22, 23 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isHubRequiredForWifi(type: Int): Boolean {
        return when (type) {
            6, 10, 13, 21, 22, 23, 24 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isLittable(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            18, 19, 20, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isLocallyProgrammable(type: Int): Boolean {
        return when (type) {
            1, 2, 3, 4, 26 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isLockable(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            18, 19, 20 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isMeshable(type: Int): Boolean {
        return when (type) {
            1, 3, 4, 5, 6, 7, 9, 12, 24 -> true
            else -> false
        }
    }

    /**
     * Types 13, 14 and 21 to 23 qualify at any firmware; 18 to 20 need firmware 41 or newer.
     */
    @JvmStatic
    fun isNewDateTimeEnabled(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            13, 14, 21, 22, 23 -> true
            18, 19, 20 -> fwVersion >= 41
            else -> false
        }
    }

    /**
     * Only type 6 qualifies, from firmware 40 up.
     */
    @JvmStatic
    fun isNewRainDelayEnabled(type: Int, firmwareVersion: Int): Boolean {
        return when (type) {
            6 -> firmwareVersion >= 40
            else -> false
        }
    }

    @JvmStatic
    fun isNonMeshableHoseTap(type: Int): Boolean {
        return when (type) {
            21, 22, 23 -> true
            else -> false
        }
    }

    /**
     * Each group has its own firmware floor: type 6 at fwVersion 41 gives false and at 42 true; 9
     * and 12 need 27, and 3, 4 and 26 need 46. Types 13, 18 to 25 pass at any firmware.
     */
    @JvmStatic
    fun isProgramStartEndDateEnabled(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            3, 4, 26 -> fwVersion >= 46
            6 -> fwVersion >= 42
            9, 12 -> fwVersion >= 27
            13, 18, 19, 20, 21, 22, 23, 24, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isSecondGenUpdatable(type: Int): Boolean {
        return when (type) {
            21, 22, 23 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isSecondsEnabled(type: Int): Boolean {
        return when (type) {
            6, 21, 22, 23 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isSingleZone(type: Int): Boolean {
        return when (type) {
            6, 21 -> true
            else -> false
        }
    }

    /**
     * Limits are slot indexes: type 21 allows only slot 0, 22 slots up to 1, 23 slots up to 3.
     * Only 21 checks for equality; 22 and 23 use <=, so a negative slot also passes there. All
     * other types give false.
     */
    @JvmStatic
    fun isSlotBasicProgrammable(type: Int, programSlot: Int): Boolean {
        return when (type) {
            21 -> programSlot == 0
            22 -> programSlot <= 1
            23 -> programSlot <= 3
            else -> {
                false
            }
        }
    }

    /**
     * Unlike most flags here, unlisted types default to true, so types such as 1, 2, 12, 14 and 18
     * to 20 are enabled at any firmware. Types 6, 10, 13 and 21 to 24 are never enabled, and the
     * rest have a firmware floor, for example type 8 needs 60.
     */
    @JvmStatic
    fun isStaticIpConfigEnabled(type: Int, firmwareVersion: Int): Boolean {
        return when (type) {
            3, 4, 26 -> firmwareVersion >= 24
            5, 7 -> firmwareVersion >= 22
            6, 10, 13, 21, 22, 23, 24 -> false
            9 -> firmwareVersion >= 21
            8 -> firmwareVersion >= 60
            else -> true
        }
    }

    /**
     * Type 14 is ready at any firmware and type 18 from firmware 42; types 19 and 20, though
     * topology-bridgeable below, give false.
     */
    @JvmStatic
    fun isTopologyBridgeReady(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            18 -> fwVersion >= 42
            14 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isTopologyBridgeable(type: Int): Boolean {
        return when (type) {
            14, 18, 19, 20, 25 -> true
            else -> false
        }
    }

    /**
     * Decided by type alone: 14, 18 to 20, 21 to 23 and 25.
     */
    @JvmStatic
    fun isTopologyEnabled(type: Int, fwVersion: Int): Boolean {
        return when (type) {
            14, 18, 19, 20, 21, 22, 23, 25 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isWiFiEnabled(type: Int): Boolean {
        return when (type) {
            1, 2, 3, 4, 5, 7, 8, 9, 12, 14, 18, 19, 20, 25, 26 -> true
            else -> false
        }
    }

    /**
     * Only codes 0 and 1 return true, so 0, unknown for most other lookups, is accepted here.
     */
    @JvmStatic
    fun isWiFiPairable(type: Int): Boolean {
        return when (type) {
            0, 1 -> true
            else -> false
        }
    }

    @JvmStatic
    fun isWiFiUpdateable(type: Int): Boolean {
        return when (type) {
            3, 4, 5, 7, 8, 9, 10, 12, 14, 18, 19, 20, 21, 22, 23, 25, 26  -> true
            else -> false
        }
    }

    @JvmStatic
    fun requiresFlowSensorParams(type: Int): Boolean {
        return when (type) {
            8, 13, 25 ->  {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Types 10, 13 and 21 to 24 give true; isHubRequiredForWifi adds type 6 to the same set.
     */
    @JvmStatic
    fun requiresGen2Bridge(type: Int): Boolean {
        return when (type) {
            10, 13, 21, 22, 23, 24 -> true
            else -> false
        }
    }

    /**
     * Same set as isWiFiEnabled except that type 2 is added and type 1 is left out.
     */
    @JvmStatic
    fun shouldGetWiFiState(type: Int): Boolean {
        return when (type) {
            2, 3, 4, 5, 7, 8, 9, 12, 14, 18, 19, 20, 25, 26 -> true
            else -> false
        }
    }

    /**
     * Same set as isHT: types 6 and 21 to 24.
     */
    @JvmStatic
    fun shouldShowSprinklerShape(type: Int): Boolean {
        return when (type) {
            6, 21, 22, 23, 24 -> true
            else -> false
        }
    }
}
