/*
 * Gathers the app's fixed values in one object with nested groups: preference and navigation keys,
 * fragment tags, identify timing, battery and voltage limits, date patterns, and per-zone soil,
 * plant, head and sun factors. Nothing here holds state or runs logic, and Kotlin inlines each
 * const val into its callers at compile time, so changing one needs a rebuild of every user.
 * Several groups pair a default with a min and a max, and each default shown here lies within its
 * range.
 */
package com.mivirel.orbitsmarthome.model

object Constants {
    const val SERVER = "SERVER"
    const val APPLICATION_PREFERENCES = "APPLICATION_PREFERENCES"
    const val HUB = "Hub"
    const val BRIDGE = "bridge"
    const val DEVICES = "devices"
    const val DEVICE_TYPE = "device_type"
    const val FLOOD_SENSOR = "flood_sensor"
    const val FLOOD_SENSOR_DEVICE_ID = "Flood_Sensor_Device_Id"
    const val AGREEMENTS = "AGREEMENTS"
    const val DOUBLE_DASH = "--"
    const val HIDDEN_STUFF_ALPHA = 0.5F
    const val IDENTIFY_DELAY_MILLIS = 0L
    /**
     * Same six hex digits as ORBIT_MAC_ADDRESS_PREFIX without the colon separators, so the two
     * must change together.
     */
    const val ORBIT_MAC_ADDRESS_RAW_PREFIX = "446755"
    const val ORBIT_MAC_ADDRESS_PREFIX = "44:67:55"
    const val DEVICES_NAVIGATE_KEY = "devices_navigate"
    const val NAVIGATE_TO_ADVANCED_PROGRAM = "navigate to advanced program"

    const val BARCODE_RESULTS = "barcode_results"
    const val ACTIVITY_RUNNING = "ACTIVITY_RUNNING"
    /**
     * Identify timing in milliseconds: start lasts 10000, repeats every 2000, stop uses 1000, and
     * both IDENTIFY_DELAY_MILLIS and the end duration are zero.
     */
    const val START_IDENTIFY_DURATION_MILLIS = 10000L
    const val IDENTIFY_INTERVAL_MILLIS = 2000L
    const val STOP_IDENTIFY_INTERVAL_MILLIS = 1000L
    const val END_IDENTIFY_DURATION_MILLIS = 0L

    /**
     * Millivolt bounds are kept as Doubles so arithmetic on them stays floating point; the gap
     * between them is 700.0.
     */
    const val MAX_MILLI_VOLTS = 3000.0
    const val MIN_MILLI_VOLTS = 2300.0

    const val NO_THANKS = "No Thanks"
    const val REQUIRED_PERMISSION = "Required Permission"
    /**
     * Built from two literals joined with +, which Kotlin folds into one compile-time constant.
     */
    const val BLOCKED_PERMISSION_TOAST = "You have blocked a required permission" + " which is needed for this app to perform this operation."
    /**
     * The warning threshold sits above the error threshold (20 versus 10), so a falling percentage
     * reaches the warning level first.
     */
    const val BATTERY_WARNING_PERCENT = 20
    const val BATTERY_ERROR_PERCENT = 10
    /**
     * Kept as a Double rather than an Int, so comparisons against it happen in floating point.
     */
    const val MAX_WEATHER_DELAY_DAYS = 32.0
    object Time {
        /**
         * In these date patterns the quoted 'at' is literal text, and h:mma gives a 12-hour time
         * followed directly by the am/pm marker.
         */
        const val DATE_FORMAT = "MM/dd/YY 'at' h:mma"
        const val DATE_FORMAT_DETAIL = "MM/dd/YYYY hh:mm a"
        const val YEAR_ONLY_FORMAT = "YYYY"
        const val MONTH_YEAR_FORMAT = "MMMM YYYY"
        const val SHORT_MONTH_YEAR_FORMAT = "MMM YYYY"
        const val SHORT_MONTH_FORMAT = "MMM"
        const val DAY_DATE_FORMAT = "MM/dd/YY"
        const val DAY_YEAR_FORMAT = "d YYYY"
        const val SHORT_NUMBERED_MONTH_DAY_FORMAT = "M/d"
        const val NUMBERED_MONTH_DAY_FORMAT = "MMM d"
        const val SHORT_MONTH_DAY_YEAR_FORMAT = "MMM d, YYYY"
        const val FULL_DAY_DATE_FORMAT = "MMMM, d YYYY"
    }

    object Zone {
        /**
         * Rainfall percentages: MIN and MAX bound the range from 0 to 100, with SOME at 40 and
         * MOST at 80 between them.
         */
        const val RAIN_FALL_MIN = 0
        const val RAIN_FALL_MAX = 100
        const val RAIN_FALL_SOME = 40
        const val RAIN_FALL_MOST = 80
        /**
         * SLOPE_DEFAULT equals SLOPE_ZERO, and the other slope choices rise to 4, 7 and 13.
         */
        const val SLOPE_DEFAULT = 0
        const val SLOPE_ZERO = 0
        const val SLOPE_FOUR = 4
        const val SLOPE_SEVEN = 7
        const val SLOPE_THIRTEEN = 13
        /**
         * Field capacity per soil texture; UNKNOWN, DEFAULT and LOAM share 0.27, so an unknown or
         * default soil gets the same number as loam. For every texture the PERMANENT_WILTING_POINT
         * value below is lower than its field capacity, for example clay at 0.27 against 0.43.
         */
        const val SOIL_FIELD_CAPACITY_UNKNOWN = 0.27
        const val SOIL_FIELD_CAPACITY_DEFAULT = 0.27
        const val SOIL_FIELD_CAPACITY_LOAM = 0.27
        const val SOIL_FIELD_CAPACITY_CLAY = 0.43
        const val SOIL_FIELD_CAPACITY_SAND = 0.15
        const val SOIL_FIELD_CAPACITY_CLAY_LOAM = 0.32
        const val SOIL_FIELD_CAPACITY_SANDY_LOAM = 0.2
        /**
         * UNKNOWN and DEFAULT match LOAM at 0.35, and every texture value lies inside
         * SOIL_INTAKE_MIN 0.1 to SOIL_INTAKE_MAX 0.6.
         */
        const val SOIL_INTAKE_UNKNOWN = 0.35
        const val SOIL_INTAKE_DEFAULT = 0.35
        const val SOIL_INTAKE_MIN = 0.1
        const val SOIL_INTAKE_MAX = 0.6
        const val SOIL_INTAKE_LOAM = 0.35
        const val SOIL_INTAKE_CLAY = 0.15
        const val SOIL_INTAKE_SAND = 0.5
        const val SOIL_INTAKE_CLAY_LOAM = 0.2
        const val SOIL_INTAKE_SANDY_LOAM = 0.4
        const val PERMANENT_WILTING_POINT_DEFAULT = 0.12
        const val PERMANENT_WILTING_POINT_LOAM = 0.12
        const val PERMANENT_WILTING_POINT_CLAY = 0.27
        const val PERMANENT_WILTING_POINT_SAND = 0.07
        const val PERMANENT_WILTING_POINT_CLAY_LOAM = 0.18
        const val PERMANENT_WILTING_POINT_SAND_LOAM = 0.09
        /**
         * Every head type's rate lies within MIN 0.1 and MAX 2.50; spray, rotary and impact share
         * 1.75, while drip, oscillator and default share 1.0.
         */
        const val HEAD_TYPE_APP_RATE_DEFAULT = 1.0
        const val HEAD_TYPE_APP_RATE_SPRAY = 1.75
        const val HEAD_TYPE_APP_RATE_ROTOR = 0.75
        const val HEAD_TYPE_APP_RATE_ROTARY = 1.75
        const val HEAD_TYPE_APP_RATE_IMPACT = 1.75
        const val HEAD_TYPE_APP_RATE_DRIP = 1.0
        const val HEAD_TYPE_APP_RATE_OSCILLATOR = 1.00
        const val HEAD_TYPE_APP_RATE_MIN = .1
        const val HEAD_TYPE_APP_RATE_MAX = 2.50
        /**
         * Float bounds for the tweaker: the MAD default of 50 is the midpoint of 35 to 65, and
         * runtime spans 10 to 150.
         */
        const val TWEAKER_MAD_DEFAULT = 50f
        const val TWEAKER_MAD_MIN = 35f
        const val TWEAKER_MAD_MAX = 65f
        const val TWEAKER_RUNTIME_MIN = 10F
        const val TWEAKER_RUNTIME_MAX = 150F
        /**
         * Depths per plant group; every value, including DEFAULT 5.0, lies within PLANT_DEPTH_MIN
         * 4.00 and PLANT_DEPTH_MAX 24.00, with annual flowers sitting exactly on the minimum.
         */
        const val PLANT_DEPTH_DESERT_PLANTS = 6.0
        const val PLANT_DEPTH_COOL_TURF = 6.0
        const val PLANT_DEPTH_WARM_TURF = 6.0
        const val PLANT_DEPTH_ANNUAL_FLOWERS = 4.00
        const val PLANT_DEPTH_SHRUBS_PERENNIALS = 6.00
        const val PLANT_DEPTH_TREES = 12.00
        const val PLANT_DEPTH_DEFAULT = 5.0
        /**
         * DEFAULT matches cool turf, shrubs and perennials, and trees at 0.7.
         */
        const val PLANT_FACTOR_DESERT_PLANTS = 0.3
        const val PLANT_FACTOR_COOL_TURF = 0.7
        const val PLANT_FACTOR_WARM_TURF = 0.6
        const val PLANT_FACTOR_ANNUAL_FLOWERS = 0.8
        const val PLANT_FACTOR_SHRUBS_PERENNIALS = 0.7
        const val PLANT_FACTOR_TREES = 0.7
        const val PLANT_FACTOR_DEFAULT = 0.7
        const val PLANT_DEPTH_MIN = 4.00
        const val PLANT_DEPTH_MAX = 24.00
        /**
         * Sun factors step down from 1.0 to 0.5 in tenths; there are no TWO to FOUR entries.
         */
        const val SUN_MICRO_CLIMATE_ONE = 1.0
        const val SUN_MICRO_CLIMATE_FIVE = 0.5
        const val SUN_MICRO_CLIMATE_SIX = 0.6
        const val SUN_MICRO_CLIMATE_SEVEN = 0.7
        const val SUN_MICRO_CLIMATE_EIGHT = 0.8
        const val SUN_MICRO_CLIMATE_NINE = 0.9
    }

    object FlowMeter {
        const val FAST_FLOW_INTERVAL_MILLIS = 300 // fast flow meter
        const val SLOW_FLOW_INTERVAL_MILLIS = 1500 // slow flow meter
    }

    object RequestCode {
        const val FLOOD_SENSOR_HOME_ACTIVITY = 12
    }

    object NetworkErrors {
        const val UNIQUE = "must be unique"
        const val NOT_FOUND = "not found"
        const val NETWORK_DISCONNECTED = "Network Disconnected"
    }

    const val FLOOD_SENSOR_ALARM = "flood_sensor_alarm"

    const val FLOOD_SENSOR_GRID_SPACING = 32
    const val FLOOD_SENSOR_HOME_SINGLE_IMAGE_WIDTH = 300
    const val FLOOD_SENSOR_HOME_SINGLE_IMAGE_HEIGHT = 300
    /**
     * Button indices 0, 1 and 2 stand for alerts, home and settings and must stay distinct from
     * one another.
     */
    const val FLOOD_SENSOR_BUTTON_ALERTS = 0
    const val FLOOD_SENSOR_BUTTON_HOME = 1
    const val FLOOD_SENSOR_BUTTON_SETTINGS = 2
    const val FLOOD_SENSOR_LAST_LOCATION_BOTTOM_SPACING = 200

    const val FLOOD_SENSOR_ADVANCED_WIFI_SETUP = "flood_sensor_advanced_wifi_setup"
    const val FLOOD_SENSOR_SIGNAL_STRENGTH_FRAGMENT_TAG = "flood_sensor_signal_strength"
    const val FLOOD_SENSOR_SETUP_WIFI_CONNECTION_FRAGMENT_TAG =
        "flood_sensor_setup_wifi_connection"
    const val FLOOD_SENSOR_MANUAL_SELECTION_FRAGMENT_TAG = "flood_sensor_manual_selection"

    const val FLOOD_SENSOR_DETECT_Q_R_CODE_DEVICES_FRAGMENT_TAG =
        "flood_sensor_detect_q_r_code_devices"
    const val FLOOD_SENSOR_ON_BOARDING_TYPES = "flood_sensor_on_boarding_types"

    /**
     * 125 °C converts to 257 °F (125 × 9/5 + 32 = 257), so the two maxima describe the same limit.
     */
    const val FLOOD_SENSOR_MAX_TEMPERATURE_C = 125
    const val FLOOD_SENSOR_MAX_TEMPERATURE_F = 257

    /**
     * One minimum serves both scales because -40 is the same temperature in Celsius and
     * Fahrenheit.
     */
    const val FLOOD_SENSOR_MIN_TEMPERATURE = -40


    /**
     * The Fahrenheit spread is the Celsius spread scaled by the 9/5 ratio and rounded: 5 × 1.8 =
     * 9, stored as 10.
     */
    const val FLOOD_SENSOR_TEMPERATURE_SPREAD_C = 5
    const val FLOOD_SENSOR_TEMPERATURE_SPREAD_F = 10

    const val FLOOD_SENSOR_TEMPERATURE_DEFAULT_LOW = 38
    const val FLOOD_SENSOR_TEMPERATURE_DEFAULT_HIGH = 98


    const val FLOOD_SENSOR_SCAN_Q_R_CODE_FRAGMENT_TAG = "flood_sensor_scan_q_r_code"
    const val FLOOD_SENSOR_Q_R_CODE_FRAGMENT_TAG = "flood_sensor_q_r_code"
    const val FLOOD_SENSOR_GETTING_STARTED_FRAGMENT_TAG = "flood_sensor_getting_started"
    const val FLOOD_SENSOR_DETAILS_FRAGMENT_TAG = "flood_sensor_details"
    const val FLOOD_SENSOR_PLACEMENT_FRAGMENT_TAG = "flood_sensor_placement_fragment"
    const val FLOOD_SENSOR_LOCATION_FRAGMENT_TAG = "flood_sensor_location_fragment"
    const val FLOOD_SENSOR_NAMING_FRAGMENT_TAG = "flood_sensor_naming_fragment"
    const val FLOOD_SENSOR_TEMPERATURE_FRAGMENT_TAG = "flood_sensor_temperature_fragment"
    const val FLOOD_SENSOR_SUMMARY_FRAGMENT_TAG = "flood_sensor_summary"

    const val FLOOD_SENSOR_BRIDGE_NAMING_FRAGMENT_TAG = "flood_sensor_bridge_naming_fragment"
    const val FLOOD_SENSOR_BRIDGE_LOCATION_FRAGMENT_TAG =
        "flood_sensor_bridge_location_fragment"

    /**
     * Declares no members, so it adds only a name under Constants.
     */
    object FloodSensor
}
