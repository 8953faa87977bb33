/*
 * Maps the server's device descriptions onto app types: a JSON object's "type" field picks a
 * Device subclass, hardware-version prefixes and type strings pick a DeviceType, and a DeviceType
 * picks a display string resource and a slot count. MAC addresses move between two forms, bare
 * lowercase hex for the server and colon-separated uppercase hex, through
 * parseMacAddressFromServer and formatMacAddressForServer. The enums carry the wire strings held
 * in the private constants, so changing a constant changes what these lookups match and what Moshi
 * reads and writes. Every function is a stateless static, so calls need no order.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.R
import com.squareup.moshi.Json
import org.json.JSONObject

class DeviceUtils2 {

    companion object {
        @JvmStatic
        fun getDeviceSubclass(json: JSONObject): Device {
            return when (getTypeFromJson(json)) {
                ServerType.SPRINKLER_TIMER -> {
                    SprinklerTimer(json)
                }
                ServerType.BRIDGE -> {
                    Bridge(json)
                }
                ServerType.FLOOD_SENSOR -> {
                    FloodSensor(json)
                }
            }
        }

        @JvmStatic
        fun getTypeFromJson(json: JSONObject): ServerType {
            // optString gives an empty string when the key is absent, and valueOf then throws
            // IllegalArgumentException. A present value only matches after uppercasing, e.g.
            // "flood_sensor" becomes "FLOOD_SENSOR", the enum constant's name.
            return ServerType.valueOf(json.optString(TYPE).uppercase())
        }

        @JvmStatic
        fun getDeviceSubclass(type: ServerType): Device {
            // Same mapping as the JSON overload, but it uses the no-argument constructors, so the
            // device starts without server data.
            return when (type) {
                ServerType.SPRINKLER_TIMER -> {
                    SprinklerTimer()
                }
                ServerType.BRIDGE -> {
                    Bridge()
                }
                ServerType.FLOOD_SENSOR -> {
                    FloodSensor()
                }
            }
        }

        @JvmStatic
        fun parseMacAddressFromServer(serverMacAddress: String?): String {
            // A null address becomes an empty string rather than null, so callers never need a
            // null check.
            if (serverMacAddress == null) {
                return ""
            } else if (serverMacAddress.length == DEFAULT_LENGTH_OF_MAC) {
                // A 12-character value that already holds a colon is returned untouched, with its
                // casing kept.
                if (serverMacAddress.contains(COLON)) {
                    return serverMacAddress
                }
                // Insert a colon before every pair of characters after the first
                val builder = StringBuilder()
                for ((index, char) in serverMacAddress.withIndex()) {
                    // A colon goes before each even index except 0, and every character is
                    // uppercased, so "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
                    if (index % 2 == 0 && index > 0) {
                        builder.append(COLON)
                    }
                    builder.append(char.uppercaseChar())
                }
                return builder.toString()
            }

            // Any other length, such as an already formatted 17-character address, is returned as
            // given and is not uppercased.
            return serverMacAddress
        }

        @JvmStatic
        fun formatMacAddressForServer(macAddress: String?): String {
            if (macAddress == null) {
                return ""
            }
            val stringBuilder = StringBuilder()
            // Drops every colon and lowercases the rest, so "A1:B2:C3:D4:E5:F6" becomes
            // "a1b2c3d4e5f6", which parseMacAddressFromServer turns back into the original.
            for (char in macAddress) {
                if (char != ':') {
                    stringBuilder.append(char.lowercaseChar())
                }
            }
            return stringBuilder.toString()
        }

        @JvmStatic
        fun getMacAddressNetworkInterfaceController(macAddress: String?): String {
            // Both branches keep the last three octets: 8 characters with separators ("D4:E5:F6")
            // or 6 without ("d4e5f6"). A shorter string comes back whole, because takeLast does
            // not pad.
            return when {
                macAddress == null -> {
                    ""
                }
                macAddress.contains(":") -> {
                    macAddress.takeLast(8)
                }
                else -> {
                    macAddress.takeLast(6)
                }
            }
        }

        @JvmStatic
        fun getDeviceTypeStringResource(type: DeviceType): Int {
            // The when is exhaustive over DeviceType, so each new constant needs a branch here
            // before the code compiles. HSC shares the underground timer name.
            return when (type) {
                DeviceType.WT_25_G1, DeviceType.WT_25_G2, DeviceType.HRC_400_G1, DeviceType.HRC_400_G2, DeviceType.HRC_500, DeviceType.WT26H, DeviceType.WT26I, DeviceType.WT_25_G2_E -> {
                    R.string.underground_timer_name
                }
                DeviceType.WT_24, DeviceType.WT_24I, DeviceType.HRC_410, DeviceType.HRC_410I -> {
                    R.string.indoor_timer_name
                }
                DeviceType.BH1, DeviceType.BH1H, DeviceType.BH1G2 -> {
                    R.string.hub_name
                }
                DeviceType.HT_25, DeviceType.HT32, DeviceType.HT31, DeviceType.HT34, DeviceType.HT25G2 -> {
                    R.string.ht_timer_name
                }
                DeviceType.FS1 -> {
                    R.string.flood
                }
                DeviceType.CMS -> {
                    R.string.cms
                }
                DeviceType.WT26 -> {
                    R.string.xr_timer
                }
                DeviceType.NONE -> {
                    R.string.device
                }
                DeviceType.HSC -> {
                    R.string.underground_timer_name
                }
            }
        }

        @JvmStatic
        fun getDeviceTypeStringResourceByServerType(serverType: String): Int {
            // Compares the raw lowercase server strings, so "sprinkler_timer" and any unknown
            // value fall through to the generic device name.
            return when (serverType) {
                FLOOD_SENSOR -> {
                    R.string.flood
                }
                BRIDGE -> {
                    R.string.hub_name
                }
                else -> {
                    R.string.device
                }
            }
        }

        @JvmStatic
        fun getNumberOfAvailableSlots(deviceType: DeviceType): Int {
            // Unlisted types, such as the hubs, the flood sensor and the WT26 and HT3x families,
            // give -1.
            return when (deviceType) {
                DeviceType.WT_25_G1 -> 3
                DeviceType.HRC_400_G1 -> 3
                DeviceType.WT_25_G2 -> 4
                DeviceType.HRC_400_G2 -> 4
                DeviceType.WT_24 -> 4
                DeviceType.WT_24I -> 4
                DeviceType.HRC_410 -> 4
                DeviceType.HRC_410I -> 4
                DeviceType.HT_25 -> 3
                DeviceType.HRC_500 -> 4
                DeviceType.WT_25_G2_E -> 4
                else -> {
                        -1
                    }
            }
        }

        @JvmStatic
        fun getDeviceTypeFromHardwareVersion(hardwareVersion: HardwareVersionPrefix): DeviceType {
            // Maps one prefix to one type and is exhaustive over HardwareVersionPrefix. Some names
            // differ between the enums, e.g. WT24H gives HRC_410 and WT25E gives WT_25_G2_E.
            return when (hardwareVersion) {
                HardwareVersionPrefix.NONE -> {
                    DeviceType.NONE
                }
                HardwareVersionPrefix.FS1 -> {
                    DeviceType.FS1
                }
                HardwareVersionPrefix.WT24 -> {
                    DeviceType.WT_24
                }
                HardwareVersionPrefix.WT24I -> {
                    DeviceType.WT_24I
                }
                HardwareVersionPrefix.WT24H -> {
                    DeviceType.HRC_410
                }
                HardwareVersionPrefix.WT24HI -> {
                    DeviceType.HRC_410I
                }
                HardwareVersionPrefix.WT25 -> {
                    DeviceType.WT_25_G1
                }
                HardwareVersionPrefix.WT25H -> {
                    DeviceType.HRC_400_G1
                }
                HardwareVersionPrefix.WT25G2 -> {
                    DeviceType.WT_25_G2
                }
                HardwareVersionPrefix.WT25G2H -> {
                    DeviceType.HRC_400_G2
                }
                HardwareVersionPrefix.BH1 -> {
                    DeviceType.BH1
                }
                HardwareVersionPrefix.BH1H -> {
                    DeviceType.BH1H
                }
                HardwareVersionPrefix.HT25 -> {
                    DeviceType.HT_25
                }
                HardwareVersionPrefix.HRC500 -> {
                    DeviceType.HRC_500
                }
                HardwareVersionPrefix.CMS -> {
                    DeviceType.CMS
                }
                HardwareVersionPrefix.BH1G2 -> {
                    DeviceType.BH1G2
                }
                HardwareVersionPrefix.WT26 -> {
                    DeviceType.WT26
                }
                HardwareVersionPrefix.WT26H -> {
                    DeviceType.WT26H
                }
                HardwareVersionPrefix.WT26I -> {
                    DeviceType.WT26I
                }
                HardwareVersionPrefix.HT31 -> {
                    DeviceType.HT31
                }
                HardwareVersionPrefix.HT32 -> {
                    DeviceType.HT32
                }
                HardwareVersionPrefix.HT34 -> {
                    DeviceType.HT34
                }
                HardwareVersionPrefix.HT25G2 -> {
                    DeviceType.HT25G2
                }
                HardwareVersionPrefix.HSC -> {
                    DeviceType.HSC
                }
                HardwareVersionPrefix.WT25E -> {
                    DeviceType.WT_25_G2_E
                }
            }
        }

        @JvmStatic
        fun getDeviceType(type: String?): DeviceType {
            // Matches each constant's type string case-sensitively. Null and any string not listed
            // give NONE, including the strings for WT26, CMS, BH1G2, HSC and the HT3x types.
            return when (type) {
                DeviceType.FS1.type -> {
                    DeviceType.FS1
                }
                DeviceType.WT_25_G1.type -> {
                    DeviceType.WT_25_G1
                }
                DeviceType.HRC_400_G1.type -> {
                    DeviceType.HRC_400_G1
                }
                DeviceType.WT_25_G2.type -> {
                    DeviceType.WT_25_G2
                }
                DeviceType.WT_25_G2_E.type -> {
                    DeviceType.WT_25_G2_E
                }
                DeviceType.HRC_400_G2.type -> {
                    DeviceType.HRC_400_G2
                }
                DeviceType.BH1.type -> {
                    DeviceType.BH1
                }
                DeviceType.HT_25.type -> {
                    DeviceType.HT_25
                }
                DeviceType.BH1H.type -> {
                    DeviceType.BH1H
                }
                DeviceType.HRC_500.type -> {
                    DeviceType.HRC_500
                }
                DeviceType.WT_24.type -> {
                    DeviceType.WT_24
                }
                DeviceType.WT_24I.type -> {
                    DeviceType.WT_24I
                }
                DeviceType.HRC_410.type -> {
                    DeviceType.HRC_410
                }
                DeviceType.HRC_410I.type -> {
                    DeviceType.HRC_410I
                }
                else -> {
                    DeviceType.NONE
                }
            }
        }

        @JvmStatic
        fun isFloodCapable(type: String, firmwareVersion: Int): Boolean {
            // Matches prefixes of the enum names, so "BH1G2" passes at any firmware, "WT26H" at
            // firmware 44 passes because it starts with "WT26", and "WT26" at firmware 43 fails.
            return type.startsWith(DeviceType.BH1G2.name) || (type.startsWith(DeviceType.WT26.name) && firmwareVersion >= 44)
        }

        /**
         * Wire strings shared by the enums below. They are private to the companion, but the
         * nested enums can still reach them as DeviceUtils2.NAME.
         */
        private const val NONE = "none"
        private const val WT24 = "WT24"
        private const val WT24I = "WT24I"
        private const val FS1 = "FS1"
        private const val HRC410 = "WT24H"
        private const val WT24HI = "WT24HI"
        private const val CMS = "CMS"
        private const val BH1G2 = "BH1G2"
        private const val WT25E = "WT25E"
        private const val HSC = "HSC"
        private const val BRIDGE = "bridge"
        private const val SPRINKLER_TIMER = "sprinkler_timer"
        private const val FLOOD_SENSOR = "flood_sensor"
        private const val TYPE = "type"
        private const val OFF = "off"
        private const val AUTO = "auto"
        private const val MANUAL = "manual"
        private const val WT25 = "WT25"
        private const val WT25H = "WT25H"
        private const val WT25G2 = "WT25G2"
        private const val WT25G2H = "WT25G2H"
        private const val BH1 = "BH1"
        private const val HT25 = "HT25"
        private const val BH1H = "BH1H"
        private const val HRC500 = "HRC500"
        private const val WT26 = "WT26"
        private const val WT26H = "WT26H"
        private const val WT26I = "WT26I"
        private const val HT31 = "HT31"
        private const val HT32 = "HT32"
        private const val HT34 = "HT34"
        private const val HT25G2 = "HT25G2"
    }

    /**
     * The constant names are the uppercase forms that getTypeFromJson looks up, while type keeps
     * the lowercase server spelling.
     */
    enum class ServerType(val type: String) {
        BRIDGE(DeviceUtils2.BRIDGE),
        SPRINKLER_TIMER(DeviceUtils2.SPRINKLER_TIMER),
        FLOOD_SENSOR(DeviceUtils2.FLOOD_SENSOR);
    }

    enum class DeviceType(val type: String, val typeInt: Int, val typeBit: Int) {
        @Json(name = DeviceUtils2.NONE) NONE(DeviceUtils2.NONE, 0, 1 shl 0),
        @Json(name = WT25) WT_25_G1(WT25, 1, 1 shl 1),
        @Json(name = WT25H) HRC_400_G1(WT25H, 2, 1 shl 2),
        @Json(name = WT25G2) WT_25_G2(WT25G2, 3, 1 shl 3),
        @Json(name = WT25G2H) HRC_400_G2(WT25G2H, 4, 1 shl 4),
        @Json(name = DeviceUtils2.BH1) BH1(DeviceUtils2.BH1, 5, 1 shl 5),
        @Json(name = HT25) HT_25(HT25, 6, 1 shl 6),
        @Json(name = DeviceUtils2.BH1H) BH1H(DeviceUtils2.BH1H, 7, 1 shl 7),
        @Json(name = HRC500) HRC_500(HRC500, 8, 1 shl 8),
        @Json(name = WT24) WT_24(WT24, 9, 1 shl 9),
        /**
         * Shares typeInt 9 with WT_24, so fromType(9) returns WT_24, which is declared first.
         */
        @Json(name = WT24I) WT_24I(WT24I, 9, 1 shl 9),
        @Json(name = DeviceUtils2.FS1) FS1(DeviceUtils2.FS1, 10, 1 shl 10),
        @Json(name = "HRC410") HRC_410(HRC410, 12, 1 shl 12),
        @Json(name = WT24HI) HRC_410I(WT24HI, 12, 1 shl 12),
        @Json(name = DeviceUtils2.CMS) CMS(DeviceUtils2.CMS, 13, 1 shl 13),
        @Json(name = DeviceUtils2.BH1G2) BH1G2(DeviceUtils2.BH1G2, 14, 1 shl 14),
        @Json(name = DeviceUtils2.WT26) WT26(DeviceUtils2.WT26, 18, 1 shl 18),
        @Json(name = DeviceUtils2.WT26H) WT26H(DeviceUtils2.WT26H, 19, 1 shl 19),
        @Json(name = DeviceUtils2.WT26I) WT26I(DeviceUtils2.WT26I, 20, 1 shl 19),
        @Json(name = DeviceUtils2.HT31) HT31(DeviceUtils2.HT31, 21, 1 shl 19),
        @Json(name = DeviceUtils2.HT32) HT32(DeviceUtils2.HT32, 22, 1 shl 19),
        @Json(name = DeviceUtils2.HT34) HT34(DeviceUtils2.HT34, 23, 1 shl 19),
        @Json(name = DeviceUtils2.HT25G2) HT25G2(DeviceUtils2.HT25G2, 24, 1 shl 19),
        @Json(name = DeviceUtils2.HSC) HSC(DeviceUtils2.HSC, 25, 1 shl 19),
        @Json(name = "WT25G2E") WT_25_G2_E(WT25E, 26, 1 shl 19);
        companion object {
            @JvmStatic
            fun fromType(deviceType: Int): DeviceType {
                // Scans in declaration order and returns the first match. A code held by no
                // constant, e.g. 11, throws NoSuchElementException.
                return values().first { it.typeInt == deviceType }
            }
        }
    }

    /**
     * Each prefix string equals the matching DeviceType's type string.
     * getDeviceTypeFromHardwareVersion converts a prefix to its DeviceType.
     */
    enum class HardwareVersionPrefix(val prefix: String) {
        NONE(DeviceUtils2.NONE),
        WT25(DeviceUtils2.WT25),
        WT25H(DeviceUtils2.WT25H),
        WT25G2(DeviceUtils2.WT25G2),
        WT25G2H(DeviceUtils2.WT25G2H),
        BH1(DeviceUtils2.BH1),
        HT25(DeviceUtils2.HT25),
        BH1H(DeviceUtils2.BH1H),
        HRC500(DeviceUtils2.HRC500),
        WT24(DeviceUtils2.WT24),
        WT24I(DeviceUtils2.WT24I),
        FS1(DeviceUtils2.FS1),
        /**
         * The constant HRC410 holds "WT24H", so this prefix is "WT24H".
         */
        WT24H(HRC410),
        WT24HI("WT24HI"),
        CMS(DeviceUtils2.CMS),
        BH1G2(DeviceUtils2.BH1G2),
        WT26(DeviceUtils2.WT26),
        WT26H(DeviceUtils2.WT26H),
        WT26I(DeviceUtils2.WT26I),
        HT31(DeviceUtils2.HT31),
        HT32(DeviceUtils2.HT32),
        HT34(DeviceUtils2.HT34),
        HT25G2(DeviceUtils2.HT25G2),
        HSC(DeviceUtils2.HSC),
        WT25E(DeviceUtils2.WT25E)
    }

    /**
     * Mode strings in lowercase, taken from the OFF, AUTO and MANUAL constants.
     */
    enum class RunMode(val mode: String) {
        OFF(DeviceUtils2.OFF),
        AUTO(DeviceUtils2.AUTO),
        MANUAL(DeviceUtils2.MANUAL)
    }
}

/**
 * Only parseMacAddressFromServer uses this constant; formatMacAddressForServer compares against a
 * ':' character literal instead.
 */
private const val COLON = ":"
/**
 * Six two-character hex octets with no separators, the only length that parseMacAddressFromServer
 * reformats.
 */
private const val DEFAULT_LENGTH_OF_MAC = 12
