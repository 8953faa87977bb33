/*
 * Holds the JSON field names, event names and help links that the app shares with its backend, and
 * builds every REST, device-host and websocket URL from one configurable base. The object keeps
 * shared mutable state: the chosen ServerState (currentServerURL), a randomly picked device-host
 * index (sDeviceHost) and the sIsDNSWorking flag. setURL is the only method that sets the state
 * and the index, and the init block calls it once, so both are set before any getter can be read.
 * Endpoint helpers all pass through getBaseUrl, then getBaseUri, then serverBaseUri, which rereads
 * preferences on each call, so a changed base URL takes effect on the next request. The device
 * host, IP and topic getters all index by the same sDeviceHost, so they stay matched until setURL
 * runs again.
 */
package com.mivirel.orbitsmarthome.model.networking

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.util.SparseArray
import androidx.appcompat.app.AppCompatDelegate
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.servcies.BHyveService
import com.mivirel.orbitsmarthome.shared.Utilities
import java.security.SecureRandom
import java.util.Locale
import java.util.Random
import kotlin.jvm.JvmStatic

object NetworkConstants {
    const val ADVANCED_HELP_URL = "https://help.vendor.example/en_us/advanced-settings-r1oT6D8f_"
    /**
     * The url getter reads this flag in alpha builds to choose between the host-name constants and
     * the IP constants. It is a public var, so any caller can change it, and the change applies to
     * the next URL that is built.
     */
    var sIsDNSWorking = true

    private const val SYSTEM_STATUS_URL = "system_status.json"

    /**
     * The URL is computed again on each read rather than cached, so it follows later changes to
     * the server state or to the SERVER_BASE_URL preference.
     */
    @JvmStatic
    val serverStatusUrl: String
        get() = getBaseUrl(SYSTEM_STATUS_URL)


    const val ID = ""
    const val TIMEZONE = "timezone"
    const val DST_OFFSET = "dst_offset"
    const val RAW_OFFSET = "raw_offset"
    const val TIMEZONE_ID = "timezone_id"

    const val PUSH_NOTIFICATION = "push_notifications"
    const val MOBILE_PUSH_SUBSCRIPTION = "mobile_push_subscription"
    private const val MOBILE_PUSH_SUBSCRIPTION_URL = "mobile_push_subscriptions"
    const val DEVICE_FORCE_ATTRIBUTES = "force_attributes"
    val FAQ_URL = "https://help.vendor.example/"

    /**
     * Holds the backend environment that the host, device-host and ecommerce getters switch on.
     * Each of those `when` blocks has an else branch because the type is nullable, and null gets
     * the same answer as that else branch.
     */
    @JvmStatic
    var currentServerURL: ServerState? = null
        /**
         * Only setURL assigns this, which keeps it in step with sDeviceHost; assigning it anywhere
         * else would leave the device-host index chosen for a different array.
         */
        private set

    // System Events
    const val EVENT_USER_ID = "user_id"
    const val EVENT_TOKEN = "token"
    const val EVENT_APP_KEY = "app_key"
    const val EVENT_APP_KEY_PRO = ""
    const val EVENT_APP_KEY_RETAIL = ""

    @JvmField
    val EVENT_APP_KEY_VALUE = ""
    const val EVENT_TIMESTAMP = "timestamp"
    const val EVENT_APP_CONNECTION = "app_connection"
    const val EVENT_SPRINKLER_TIMER_FAULT = "sprinkler_timer_fault"
    const val EVENT_BATTERY_STATUS = "battery_status"
    const val EVENT_FLOOD_SENSOR_UPDATE_EVENT = "fs_status_update"
    const val EVENT_FIRMWARE_UPDATE_EVENT = "firmware_update_progress"
    const val ONBOARDING_COMPLETE_EVENT = "onboarding_complete"
    const val FLOOD_SENSOR_IDENTIFY_EVENT = "fs_identify"
    const val EVENT_LOW_BATTERY = "low_battery"
    const val EVENT_CLEAR_LOW_BATTERY = "clear_low_battery"
    const val EVENT_AC_STATUS_CHANGED = "ac_status_changed"
    const val EVENT_AC_CONNECTED = "ac_connected"
    const val EVENT_DEVICE_STATUS = "device_status"
    const val EVENT_PERCENT_REMAINING = "percent_remaining"
    const val EVENT_UPDATED_AT = "status_updated_at"
    const val EVENT_DEVICE_CONNECTED = "device_connected"
    const val EVENT_DEVICE_DISCONNECTED = "device_disconnected"
    const val EVENT_PROGRAM_CHANGED = "program_changed"
    const val EVENT_DEVICE_SUBSCRIPTION = "device_subscription"
    const val EVENT_MODE = "mode"
    const val EVENT_RAIN_DELAY = "rain_delay"
    const val EVENT_PROGRAM_LIFECYCLE = "lifecycle_phase"
    const val EVENT_PROGRAM_CREATE = "create"
    const val EVENT_PROGRAM_UPDATE = "update"
    const val EVENT_PROGRAM_DESTROY = "destroy"

    const val EVENT_PING = "ping"
    const val EVENT_MESSAGE = "message"
    const val EVENT_SERVICE = "service"
    const val EVENT_SYNC = "sync"

    // B-HyVe Lite Events
    const val EVENT_SKIP_STATION = "skip_active_station"
    const val EVENT_SET_MANUAL_RESET_RUNTIME = "set_manual_preset_runtime"

    const val EVENT_CHANGE_MODE = "change_mode"
    const val EVENT_RESET_CONNECTION = "reset_device_connection"
    const val EVENT_DELAY = "delay"
    const val EVENT_WATERING_IN_PROGRESS_NOTIFICATION = "watering_in_progress_notification"
    const val EVENT_WATERING_COMPLETE = "watering_complete"
    const val EVENT_FLOW_SENSOR_STATE_CHANGED_EVENT = "flow_sensor_state_changed"

    const val EVENT_GCM = "gcm"
    const val HELP_URL = "https://help.vendor.example/en_us/search?q=pairing"
    const val PAIRING_OPTIONS_URL = "https://help.vendor.example/en_us/search?q=pairing"
    const val HELP_HOME_URL = "https://help.vendor.example/"
    const val BLUETOOTH_PAIRING_OPTIONS_HELP_URL = "https://help.vendor.example/en_us/search?q=pairing"
    const val CALENDAR_HELP_URL = "https://help.vendor.example/en_us/calendar-page-Hk3h1rrz_"
    const val DEVICES_HELP_URL = "https://help.vendor.example/en_us/device-page-r1jpOLrzu"
    const val DEVICE_PERMISSIONS_URL = "https://help.vendor.example/en_us/how-to-share-a-b-hyve-device-BkGJ_br2D"
    const val CATCH_CUP_BUY_URL = "https://www.vendor.example/product/b-hyve-sprinkler-catch-cup-12-pack/"
    const val CATCH_CUP_INSTRUCTIONS_URL = "https://help.vendor.example/en_us/catch-cups-instructions-rJ_0O4aGd"
    const val HUB_GEN_2_URL = "https://www.vendor.example/product/b-hyve-flood-sensor-hub/"
    const val HUB_URL = "https://www.vendor.example/product/b-hyve-wifi-hub/"
    const val RAIN_HELP_URL = "https://help.vendor.example/en_us/smart-watering-effective-rainfall-r1cNdoNdP"
    const val SUN_HELP_URL = "https://help.vendor.example/en_us/smart-watering-sun-shade-HkmDLjVdw"
    const val PLANT_HELP_URL = "https://help.vendor.example/en_us/turf-S1xFc54uw"
    const val SPRINKLER_HELP_URL = "https://help.vendor.example/en_us/smart-watering-sprinkler-type-Bkm8ZiNOD"
    const val SOIL_HELP_URL = "https://help.vendor.example/en_us/smart-watering-soil-types-H1aEwc4dP"
    const val SLOPE_HELP_URL = "https://help.vendor.example/en_us/smart-watering-slope-S1djvjNOD"
    const val TEST_RESULTS_HELP_URL = "https://help.vendor.example/en_us/catch-cup-test-results-HkyAazpM_"
    const val WATER_ADJUSTMENTS_HELP_URL = "https://help.vendor.example/en_us/smart-watering-watering-schedule-adjustments-rJBt_oE_w"
    const val NO_PROGRAMS_HELP_URL = "https://help.vendor.example/"
    const val STATION_COUNT_HELP_URL = "https://help.vendor.example/"

    const val BUY_FLUME_URL = "https://flumewater.com/product/"
    const val NOTIFICATION_HELP_URL = "https://help.vendor.example/en_us/b-hyve-notifications-S1G5wuLM_"
    const val MESH_BLUETOOTH_NETWORK_KEY = "ble_network_key"

    const val SMART_WATERING_GROUP_ID = "smart_watering_device_group_id"
    const val GROUP_PROGRAM_ID = "group_id"
    const val GROUP_PROGRAM_ID_EH = "sprinkler_timer_program_group_id"
    const val GROUP_PROGRAM_RUN_TIMES = "group_run_times"

    // Devices
    private const val FLUME_URL = "flume"
    const val FLUME_DEVICE_ID = "flume_device_id"
    const val FLUME_DEVICES = "devices"
    const val FLUME_NAME = "name"

    private const val MESH_URL = "meshes"
    const val MESH_DEVICES_BLUETOOTH_DEVICE_ID = "ble_device_id"
    const val MESH_DEVICES_DEVICE_ID = "device_id"
    const val MESH_DEVICES = "devices"
    const val MESH_HOLDER = "mesh"
    const val MESH_NAME = "name"
    const val MESH_BRIDGE_DEVICE_ID = "bridge_device_id"
    const val MESH_ID = ""

    const val GUARDIAN_TYPE_GUARDIAN = "guardian"
    private const val GUARDIAN_URL = "guardian"
    const val GUARDIAN_USER_ID = "user_id"
    const val GUARDIAN_UID = "uid"
    const val GUARDIAN_NAME = "name"
    const val GUARDIAN_TYPE = "type"
    const val GUARDIAN_DEVICES = "devices"
    const val GUARDIAN_DEVICE_ID = "guardian_device_id"
    const val GUARDIAN_DEVICE_CONFIG = "guardian_device_config"
    const val GUARDIAN_LOCATION_NAME = "location_name"
    const val GUARDIAN_LOCATION_UID = "location_uid"
    const val GUARDIAN_LOCATION_ID = "guardian_location_id"
    const val GUARDIAN_VALVE_STATUS = "valve_status"
    const val GUARDIAN_VALVE_OPEN = "valve_open"
    const val GUARDIAN_VALVE_CLOSE = "valve_close"
    const val GUARDIAN_COMMAND = "command"
    const val GUARDIAN_RESPONSE = "guardian_response"
    const val GUARDIAN_CONFIG = "config"
    const val GUARDIAN_MOTOR_STATE = "motor_state"
    const val GUARDIAN_VALVE_STATE = "state"
    const val GUARDIAN_VALVE_DATA = "data"
    const val GUARDIAN_VALVE_OPEN_STATE = 0x04
    const val GUARDIAN_VALVE_CLOSED_STATE = 0x08

    const val ORBIT_API_KEY = "orbit_api_key"
    const val ORBIT_APP_ID = "orbit_app_id"
    const val ORBIT_HEADER_API_KEY = "orbit-api-key"
    const val ORBIT_HEADER_APP_ID = "orbit-app-id"

    // B-HyVe Lite
    const val LITE_PROGRAM = "program"
    const val LITE_PROGRAM_ID = ""
    const val LITE_PROGRAM_NAME = "name"
    const val LITE_PROGRAM_START_TIMES = "start_times"
    const val LITE_PROGRAM_FREQUENCY = "frequency"
    const val LITE_PROGRAM_FREQUENCY_INTERVALS = "intervals"
    const val LITE_PROGRAM_BUDGETS = "budgets"

    const val LITE_PROGRAM_DEVICE_ID = "device_id"

    /**
     * Private constants ending in _URL, such as this one, are path segments that only this
     * object's builders use. The public constants nearby are JSON keys, even when they hold the
     * same word.
     */
    private const val USERS_URL = "users"
    private const val DEVICE_AUTHORIZATION_URL = "device_authorizations"
    const val DEVICE_AUTHORIZATION_DEVICE_ID = "device_id"
    const val DEVICE_AUTHORIZATION = "device_authorizations"
    const val DEVICE_AUTHORIZATION_USER_ID = "user_id"
    const val DEVICE_AUTHORIZATION_CODE = "authorization_code"
    private const val DEVICES_URL = "devices"
    private const val SESSION_URL = "session"
    private const val DEVICE_UPDATES = "device_updates"
    /**
     * This is the singular JSON key. The plural private constant on the next line is the path
     * segment that deviceTransferUrl uses.
     */
    const val DEVICE_TRANSFER = "device_transfer"
    private const val DEVICE_TRANSFER_URL = "device_transfers"

    const val MANUAL = "manual"
    const val AUTO = "auto"
    const val OFF = "off"

    const val PROGRAM = "program"
    const val SPRINKLER_TIMER_PROGRAM = "sprinkler_timer_program"
    const val PROGRAM_NAME = "name"
    const val PROGRAM_START_TIMES = "start_times"
    const val PROGRAM_POST_DELAY = "post_delay"
    const val PROGRAM_PRE_DELAY = "pre_delay"
    const val PROGRAM_WEEKDAYS = "days"
    const val PROGRAM_START_DATE = "program_start_date"
    const val PROGRAM_END_DATE = "program_end_date"

    const val PROGRAM_LONG_TERM_PROGRAM = "long_term_program"
    const val PROGRAM_FREQUENCY = "frequency"
    const val PROGRAM_RUN_TIMES = "run_times"
    const val PROGRAM_BASIC = "is_basic_program"
    const val PROGRAM_TYPE_EVEN = "even"
    const val PROGRAM_TYPE_ODD = ""
    const val PROGRAM_TYPE_DAYS = "days"
    const val PROGRAM_TYPE_RUN_ONCE = "run_once"
    const val PROGRAM_TYPE_NOT_SET = "not_set"
    const val PROGRAM_TYPE_INTERVAL = "interval"
    const val PROGRAM_INTERVAL_HOURS = "interval_hours"
    const val PROGRAM_INTERVAL_START = "interval_start_time"
    const val PROGRAM_BUDGET = "budget"
    const val PROGRAM_INTERVAL = "interval"
    const val PROGRAM_SMART = "is_smart_program"

    const val DEVICE = "device"
    const val DEVICE_ID = "device_id"
    const val DEVICE_GATEWAY_TOPIC = "device_gateway_topic"
    const val WATERING_PLAN = "watering_plan"
    const val DEVICE_HISTORY_ENTRIES = "entries"

    const val PROGRAM_UPDATE_VIA = "updated_via"

    const val NUM_STATIONS = "num_stations"
    const val SIZE = "size"
    const val LIMIT = "limit"

    const val STATIONS = "stations"
    const val ZONE_NAME = "name"
    const val STATION = "station"
    const val RUN_MODE = "run_mode"
    const val RUN_TIME = "run_time"

    const val ENABLE_FLOW_SENSOR_EVENT = "enable_flow_sensor"
    const val FLOW_DATA = "flow_data"

    const val SCHEDULED_MODES = "scheduled_modes"
    const val SCHEDULED_MODE_OFF = "off"
    const val SCHEDULED_MODE_AUTO = "auto"
    const val SCHEDULED_MODE_AT = ""
    const val SCHEDULED_MODE_ANNUALLY = "annually"
    const val WATER_SENSE_MODE = "water_sense_mode"

    const val CL_DEVICE = "device"
    const val CL_MANUFACTURER = "manufacturer"
    const val CL_MODEL = "model"
    const val CL_OS = ""
    const val CL_APP_VERSION = "app_version"
    const val CL_INSTALLATION_ID = "InstallationID"
    const val CL_EMAIL = "email"

    const val ZONE_STATION_NUMBER = "station"
    const val ZONE_CATCH_CUP_RUN_TIME = "catch_cup_run_time"

    const val DEVICE_BATTERY = "battery"
    const val DEVICE_USER_ID = "user_id"
    private const val PORT = ""
    private const val SCHME = "https"
    private const val SOCKET_SCHME = ""
    const val TYPE = "type"
    const val VERSION = "version"
    const val DATE = "Date"
    const val JSON_DATE_FORMAT = ""
    const val HISTORY_URL_DATE_FORMAT = "YYYY-MM-dd"

    // Timer
    const val TIMER_FLOW_METER_CALIBRATION = "flow_sensor_calibration"
    const val TIMER_ID = ""

    const val TIMER_ADDRESS = "address"
    const val TIMER_NAME = "name"
    const val TIMER_MANUAL_PRESET_RUNTIME_SEC = "manual_preset_runtime_sec"
    const val TIMER_IMAGE_URL = "image_url"
    const val TIMER_MAC_ADDRESS = "mac_address"
    const val TIMER_NOTES = "notes"
    const val TIMER_COUNTRY_CODE = "country"
    const val TIMER_ZIP_CODE = "zip_code"
    const val TIMER_POSTAL_CODE = "postal_code"
    const val TIMER_ZONES = "zones"
    const val TIMER_CREATED_AT = "created_at"
    const val TIMER_UPDATED_AT = "updated_at"
    const val TIMER_NETWORK_TOPOLOGY_ID = "network_topology_id"
    const val TIMER_LAST_CONNECTED = "last_connected_at"
    const val TIMER_MESH_ID = "mesh_id"
    const val TIMER_IS_CONNECTED = "is_connected"
    const val TIMER_STATUS = "status"
    const val PENDING = "pending_timer_ack"

    // Events
    const val EVENT = "event"
    const val ENABLED = "enabled"


    // Weather
    const val WEATHER_SNOW = "snow"
    const val WEATHER_CLOUDY = "cloudy"
    const val WEATHER_PARTLY_CLOUDY = "partly_cloudy"

    const val WEATHER_RAIN = "rain"
    const val WEATHER_SUNNY = "sunny"
    const val WEATHER_TYPE_RAIN = "rain"

    const val LANDSCAPE_COEFFICIENT = "landscape_coefficient"
    const val LANDSCAPE_ID = ""
    const val LANDSCAPE_STATION = "station"
    const val LANDSCAPE_DEVICE_ID = "device_id"
    const val LANDSCAPE_PLANT_FACTOR = "plant_factor"
    const val LANDSCAPE_EFFICIENCY = "efficiency"
    const val LANDSCAPE_ET_O = ""
    const val LANDSCAPE_ET_C = ""
    const val LANDSCAPE_MICRO_CLIMATE = "micro_climate"
    const val LANDSCAPE_ROOT_DEPTH = "root_depth"

    // New Landscape properties
    const val LANDSCAPE_DESCRIPTION = "landscape_description"
    const val LANDSCAPE_INFILTRATION_RATE = "infiltration_rate"
    const val LANDSCAPE_FIELD_CAPACITY = "field_capacity"
    const val LANDSCAPE_PERMANENT_WILTING_POINT = "permanent_wilting_point"
    const val LANDSCAPE_MAX_ALLOWABLE_DEPLETION = "max_allowable_depletion"

    // Landscape inner calculations
    const val LANDSCAPE_FIELD_CAPACITY_DEPTH = "field_capacity_depth"
    const val LANDSCAPE_PERMANENT_WILTING_POINT_DEPTH = "pwp_depth"
    const val LANDSCAPE_PLANT_AVAILABLE_WATER = "plant_available_water"
    const val LANDSCAPE_MONTHLY_ET_O = "monthly_eto"
    const val LANDSCAPE_APPLICATION_RATE = "application_rate"
    const val LANDSCAPE_ALLOWABLE_SOIL_ACCUMULATION = "allowable_soil_acc"
    const val LANDSCAPE_MAX_RUNTIME = "max_runtime"
    const val LANDSCAPE_AVAILABLE_WATER = "available_water"
    const val LANDSCAPE_RAINFALL_EFFICIENCY = "rainfall_efficiency"
    const val LANDSCAPE_CURRENT_WATER_LEVEL = "current_water_level"
    const val LANDSCAPE_REPLENISHMENT_POINT = "replenishment_point"
    const val LANDSCAPE_SCHEDULING_MULTIPLIER = "scheduling_multiplier"
    const val LANDSCAPE_READILY_AVAILABLE_WATER = "readily_available_water"

    const val CURRENT_STATION = "current_station"

    // Irrigation Engine
    const val AMAZON_ALEXA = "alexa_bhyve_device_id"
    const val GOOGLE_HOME = "google_home_bhyve_device_id"
    const val BHYVE_LITE_SCHEDULE = "bhyve_lite_schedule"
    const val BHYVE_LITE_PROGRAM_ID = "bhyve_lite_program_id"
    const val BHYVE_LITE_EMAIL = "email"

    // Smart based programs
    const val RESTRICTED_FREQUENCY = "restricted_frequency"

    // Events
    const val TIMESTAMP = "timestamp"

    // Generic key for passing JSONObjects around
    const val RESPONSE = "generic_key_that_sam_uses_to_pass_around_JSONObjects"
    // Key under which JsonResponseHandler wraps a JSON array response
    const val SERVER_NAME_GET_ALL_JSON = "generic_key_that_robin_uses_to_pass_around_JSONObjects"


    const val ERRORS = "errors"
    const val ERRORS_ATTR = "attribute"
    const val ERRORS_MESSAGES = "messages"

    const val BLE_NETWORK_KEY = "ble_network_key"

    const val SESSION = "session"

    const val TESTING_ECOMMERCE_URL = "https://shop-test.vendor.example/"
    const val TESTING_ECOMMERCE_API_URL = "https://cards-test.vendor.example/wp-json/cie/v1/"

    const val PRODCUTION_ECOMMERCE_URL = "https://vendor.example"
    const val PRODCUTION_ECOMMERCE_API_URL = ""

    const val FA_THEME = "theme"
    /**
     * These three labels are the only values that getThemeModeString can return.
     */
    private const val UI_THEME_DEFAULT = "Default"
    private const val UI_THEME_DARK = "Dark"
    private const val UI_THEME_LIGHT = "Light"

    const val USER_FEEDBACK_APP_VERSION = "app_version"
    const val USER_FEEDBACK_APP_BUILD = "app_build"
    const val USER_FEEDBACK_APP_KEY = "app_key"
    const val USER_FEEDBACK_APP_OS = "app_os"
    const val USER_FEEDBACK_OS_VERSION = "app_os_version"
    const val USER_FEEDBACK_CONTENT = "content"
    const val USER_FEEDBACK_USER_ID = "user_id"
    private const val USER_FEEDBACK_URL = "user_feedback"
    const val USER_RATING = "user_rating"
    const val USER_FEEDBACK = "user_feedback"

    const val USER_FEEDBACK_APP_OS_VALUE = "android"

    const val IMAGE_DATA = "image_data"
    const val IMAGE_URL = "image_url"

    const val USER_PASSWORD_RESET = "password_reset_token"

    // Update endpoints
    const val UPDATE_SESSION = "session"
    const val UPDATE_PASSWORD = "password"
    const val UPDATE_EMAIL = "email"

    const val USER_PASSWORD = "password"
    const val USER_EMAIL = "email"

    const val ZONE_SOIL_TYPE = "soil_type"
    const val ZONE_GEOMETRY = "geometry"
    const val ZONE_LANDSCAPE_TYPE = "landscape_type"
    const val ZONE_MOSTLY_SHADY = "mostly_shady"
    const val ZONE_MOSTLY_SUNNY = "mostly_sunny"
    const val ZONE_SUN_PARTIAL_SHADE = "partial_shade"
    const val ZONE_SUN_SHADE = "sun_shade"
    const val ZONE_NUM_SPRINKLERS = "num_sprinklers"
    const val ZONE_SPRINKLER_TYPE = "sprinkler_type"
    const val ZONE_SOIL_SANDY = "sandy"
    const val ZONE_SOIL_LOAM_SANDY = "sandy_loam"
    const val ZONE_SOIL_LOAM = "loam"
    const val ZONE_SOIL_CLAY_LOAM = "clay_loam"
    const val ZONE_SOIL_CLAY = "clay"
    const val ZONE_SOIL_OTHER = "other"
    const val ZONE_SLOPE_GRADE = "slope_grade"
    const val ZONE_LANDSCAPE_TREES = "trees"
    const val ZONE_LANDSCAPE_SHRUBS_PERENNIALS = "shrubs_perennials"
    const val ZONE_LANDSCAPE_ANNUALS = "annual_flowers"
    const val ZONE_LANDSCAPE_COOL_SEASON_TURF = "cool_season_turf"
    const val ZONE_LANDSCAPE_WARM_SEASON_TURF = "warm_season_turf"
    const val ZONE_LANDSCAPE_DESERT_PLANTS = "desert_plants"
    const val ZONE_HEAD_ROTARY = "rotary"
    const val ZONE_HEAD_ROTOR = "rotor"
    const val ZONE_HEAD_IMPACT = "impact"
    const val ZONE_HEAD_MIXED = "mixed"
    const val ZONE_HEAD_DRIP = "drip"
    const val ZONE_HEAD_OSCILLATOR = "oscillator"
    const val ZONE_HEAD_SPRAY = "spray"

    const val LOCAL_UI_SETTINGS = "local_ui_settings"

    // Lite program watering event
    const val WATERING_EVENT_ID = ""
    const val WATERING_EVENT_DATE = "date"
    const val WATERING_EVENT_PROGRAM = "program"
    const val WATERING_EVENT_STATION = "station"
    const val WATERING_EVENT_PROGRAM_NAME = "program_name"
    const val WATERING_EVENT_DEVICE_ID = "device_id"
    const val WATERING_EVENT_BUDGET = "budget"
    const val WATERING_EVENT_RUN_TIME = "run_time"
    const val WATERING_EVENT_VOLUME = "water_volume_gal"
    const val WATERING_EVENT_PRECIPITATION = "precipitation"
    const val WATERING_EVENT_IRRIGATION = "irrigation"
    const val WATERING_EVENT_START_TIME = "start_time"
    const val WATERING_EVENT_STATUS = "status"
    const val WATERING_EVENT_STATUS_COMPLETE = "complete"
    const val WATERING_EVENT_STATUS_FAULTED = "faulted"
    const val WATERING_EVENT_STATUS_SKIPPED = "skipped"

    const val UPDATE_AVAILABLE = "update_available"

    // Timer Notifications
    const val NOTIFY_RAIN_DELAY = "notify_rain_delay"
    const val NOTIFY_DEVICE_FAULT = "notify_device_fault"
    const val NOTIFY_MODE_CHANGE = "notify_mode_change"
    const val NOTIFY_WATERING_COMPLETE = "notify_watering_complete"
    const val NOTIFY_LITE_MONTHLY_REMINDER = "notify_lite_monthly_reminder"

    // Status Monitor
    const val STATUS_WATERING_STATUS = "watering_status"
    const val STATUS_WATERING_START = "started_watering_station_at"

    const val RAIN_DELAY_STARTED_AT = "rain_delay_started_at"
    const val RAIN_DELAY_WEATHER_TYPE = "rain_delay_weather_type"
    const val DELAY_TYPE = "delay_type"
    const val DELAY_END_TIME = "delay_end_time_sec_epoch_utc"
    const val DELAY_START_TIME = "delay_start_time_sec_epoch_utc"
    const val SUGGESTED_START_TIME = "suggested_start_time"

    const val SET_WEATHER_STATION = "set_weather_station"
    const val RAIN_DELAY = "rain_delay"
    const val RAIN_DELAY_CAUSE = "rain_delay_cause"
    const val RAIN_DELAY_CAUSE_AUTO = "auto"
    const val RAIN_DELAY_CAUSE_MANUAL = "manual"

    const val RSSI = "rssi"
    const val FIRMWARE_VERSION = "firmware_version"
    const val WIFI_VERSION = "wifi_version"
    const val HARDWARE_VERSION = "hardware_version"

    const val WEATHER_STATION_ID = "weather_station_id"
    const val ZONE_CATCH_CUP_VOLUMES = "catch_cup_volumes"

    const val COORDINATES = "coordinates"
    const val RADIUS = "radius"
    const val LOCATION = "location"
    private const val LOCATIONS = "locations"
    const val LOCATION_NAME = "location_name"

    private const val HISTORY_URL = "device_history"
    private const val PROGRAMS_URL = "sprinkler_timer_programs"

    // WEATHER HISTORY
    const val WEATHER_HISTORY_WEATHER = "weather"
    const val WEATHER_HISTORY_WEATHER_FORECAST = "weather_forecast"
    const val WEATHER_HISTORY_WATERING_EVENTS = "watering_events"
    const val WEATHER_HISTORY_ZONE_REPORTS = "zone_reports"
    const val WEATHER_HISTORY_DEVICE = "device"
    const val SMART_WATERING_ENABLED = "smart_watering_enabled"
    const val RAIN_SENSOR_HOLD = "rain_sensor_hold"
    const val WEATHER_UNKNOWN = "unknown"
    private const val WATERING_HISTORY_URL = "watering_events"
    const val ACTIVE_A_LETTER = ""
    const val ACTIVE_B_LETTER = ""
    const val ACTIVE_C_LETTER = ""
    const val ACTIVE_D_LETTER = ""
    const val ACTIVE_E_LETTER = ""
    const val ACTIVE_F_LETTER = ""
    const val ACTIVE_G_LETTER = ""
    const val ACTIVE_ALL_LETTER = "all"

    // User
    const val UNITS = "units"
    const val UNITS_IMPERIAL = "imperial"
    const val UNITS_METRIC = "metric"


    /**
     * This index into the device-host arrays is re-rolled by every setURL call. With four
     * production hosts it falls in 0..3; staging and alpha each have one host, so it is 0 for
     * them. It must stay below the length of whichever array the current state selects.
     */
    private var sDeviceHost: Int = 0
    /**
     * This array pairs index for index with PRODUCTION_DEVICE_HOST_IPS. deviceHostUrl and
     * deviceHostIP read the same slot, so both arrays must stay the same length and order, or
     * deviceHostIP can throw ArrayIndexOutOfBoundsException or return the IP of a different host.
     */
    private val PRODUCTION_DEVICE_HOSTS = arrayOf("", "", "", "")
    private val PRODUCTION_DEVICE_HOST_IPS = arrayOf("", "", "", "")
    private val STAGING_DEVICE_HOSTS = arrayOf("")
    private val STAGING_DEVICE_HOST_IPS = arrayOf("")
    private val ALPHA_DEVICE_HOSTS = arrayOf("")
    private val ALPHA_DEVICE_HOST_IPS = arrayOf("")

    private const val STAGING_HOST = ""
    private const val STAGING_DEVICE_HOST = ""
    private const val STAGING_HOST_IP = ""
    private const val STAGING_DEVICE_HOST_IP = ""

    private const val ALPHA_HOST = ""
    private const val ALPHA_DEVICE_HOST = ""
    private const val ALPHA_HOST_IP = ""
    private const val ALPHA_DEVICE_HOST_IP = ""

    private const val PRODUCTION_HOST = ""
    private const val PRODUCTION_HOST_IP = ""
    private const val PRODUCTION_DEVICE_HOST = ""
    private const val PRODUCTION_DEVICE_HOST_2 = ""
    private const val PRODUCTION_DEVICE_HOST_3 = ""
    private const val PRODUCTION_DEVICE_HOST_4 = ""
    private const val PRODUCTION_DEVICE_HOST_IP = ""
    private const val PRODUCTION_DEVICE_HOST_2_IP = ""
    private const val PRODUCTION_DEVICE_HOST_3_IP = ""
    private const val PRODUCTION_DEVICE_HOST_4_IP = ""
    private const val API_ENDPOINT = ""
    private const val PASSWORD_RESET_URL = "reset_password"
    private const val ADVANCED_DETAILS_RESET = "reset"
    private const val SEND_RESET_URL = "send_password_reset_token"
    private const val AUTH = "auth"
    private const val LANDSCAPE_DESCRIPTION_URL = "landscape_descriptions"

    private const val WEATHER_STATIONS = "weather_stations"
    const val ZONE_SUN_FULL_SHADE = "full_shade"
    const val ZONE_SUN_FULL_SUN = ""

    private const val MFI_CODE_URL = "mfi_codes"
    private const val ECOMMERCE_API_URL = "ecommerce"

    // Preference in APPLICATION_PREFERENCES holding the service's base URL, e.g. "http://127.0.0.1:8765"
    const val SERVER_BASE_URL = "SERVER_BASE_URL"
    private const val WEB_SOCKET_ENDPOINT = "events"


    /**
     * Switches the backend environment. It saves the state's name under "SERVER" when a context is
     * given, stores the state, and draws a fresh random device host within that environment's
     * array. Callers pass a null context when they do not want the choice saved, as the init block
     * and loadShouldUseProductionUrl do. Calling it twice with the same state can still move the
     * app to a different device host.
     */
    fun setURL(context: Context?, developmentURL: ServerState) {
        // The flag on BHyveService is set on every call, before anything else, even when the state
        // does not change.
        BHyveService.isDirty = true
        if (context != null) {
            // toString on an enum constant gives its name, for example "STAGING".
            // loadShouldUseProductionUrl parses it back with valueOf, so only enum names may be
            // stored under this key.
            context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).edit().putString("SERVER", developmentURL.toString()).apply()
        }
        currentServerURL = developmentURL
        // Random().nextInt(n) returns 0..n-1. For production, n is 4, so the index is 0, 1, 2 or
        // 3; for staging or alpha, n is 1, so the index is always 0. The else branch is there only
        // because the subject is nullable.
        val index = when (currentServerURL) {
            ServerState.PRODUCTION -> Random().nextInt(PRODUCTION_DEVICE_HOSTS.size)
            ServerState.STAGING -> Random().nextInt(STAGING_DEVICE_HOSTS.size)
            ServerState.ALPHA -> Random().nextInt(ALPHA_DEVICE_HOSTS.size)
            else -> 0
        }
        sDeviceHost = index
    }

    /**
     * Restores the saved environment, using the current state's name as the default. It passes a
     * null context to setURL so the value it just read is not written back. The host index is
     * drawn again, so the restored device host can differ from the one used before.
     */
    fun loadShouldUseProductionUrl(context: Context?) {
        if (context != null) {
            // valueOf throws IllegalArgumentException for any text that is not one of the three
            // ServerState names, and enum!! throws if getString returns null.
            val enum = context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).getString("SERVER", currentServerURL.toString())
            setURL(null, ServerState.valueOf(enum!!))
        }
    }


    /**
     * Staging and alpha use the test ecommerce API. Production, or a null state, uses the
     * production constant when it is non-empty; otherwise ifEmpty falls back to a backend URL
     * built from the ECOMMERCE_API_URL segment plus one extra empty segment.
     */
    @JvmStatic
    val ecommerceApiUrl: String
        get() = when (currentServerURL) {
            ServerState.STAGING, ServerState.ALPHA -> TESTING_ECOMMERCE_API_URL
            else -> PRODCUTION_ECOMMERCE_API_URL.ifEmpty { getBaseUrl(ECOMMERCE_API_URL, "") }
        }

    /**
     * The return type is nullable, but every branch returns a non-null constant; the selection
     * matches ecommerceApiUrl.
     */
    fun getEcommerceUrl(): String? {
        return when (currentServerURL) {
            ServerState.STAGING, ServerState.ALPHA -> TESTING_ECOMMERCE_URL
            else -> PRODCUTION_ECOMMERCE_URL
        }
    }

    /**
     * Maps an AppCompatDelegate night mode to a theme label. MODE_NIGHT_YES gives Dark and
     * MODE_NIGHT_NO gives Light. MODE_NIGHT_FOLLOW_SYSTEM is resolved against the device only on
     * Android Q or later; on earlier versions, and for null or any other value, the result is
     * Light.
     */
    fun getThemeModeString(themeMode: Int?, resources: Resources): String {
        return if (themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
            UI_THEME_DARK
        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
            UI_THEME_LIGHT
        } else if (themeMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM && Utilities.isQOrLater()) {
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. For example, a
            // dark system gives UI_MODE_NIGHT_YES and so "Dark", while UI_MODE_NIGHT_UNDEFINED
            // goes to the else branch and gives "Default".
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_NO -> UI_THEME_LIGHT
                Configuration.UI_MODE_NIGHT_YES -> UI_THEME_DARK
                else -> UI_THEME_DEFAULT
            }
        } else {
            UI_THEME_LIGHT
        }
    }


    /**
     * Adds one query parameter per attr, repeating the key each time. For example, key "attrs"
     * with ("a", "b") adds ?attrs=a&attrs=b, and no attrs adds nothing. It changes the builder
     * passed in and returns that same builder, so callers may ignore the return value.
     */
    private fun appendAttrsWithKey(builder: Uri.Builder, key: String?, vararg attrs: String?): Uri.Builder {
        for (attr in attrs) {
            builder.appendQueryParameter(key, attr)
        }
        return builder
    }

    /**
     * All "attrs" lists in this object, such as the landscape reset URL, go through here with the
     * fixed key "attrs".
     */
    private fun appendAttrs(builder: Uri.Builder, vararg attrs: String?): Uri.Builder {
        return appendAttrsWithKey(builder, "attrs", *attrs)
    }

    /**
     * Each entry becomes exactly one path segment. Uri.Builder.appendPath encodes the text, so a
     * "/" inside an id is escaped instead of adding another level to the path.
     */
    private fun appendPath(builder: Uri.Builder, vararg paths: String?): Uri.Builder {
        for (path in paths) {
            builder.appendPath(path)
        }
        return builder
    }

    /**
     * Returns a new builder: the server base, then API_ENDPOINT, then the caller's segments in
     * order. For example, getBaseUrl(DEVICES_URL, "42") gives base/API_ENDPOINT/devices/42.
     */
    private fun getBaseUri(vararg paths: String?): Uri.Builder {
        // buildUpon copies serverBaseUri into a new builder, so segments added by one call never
        // carry over into the next URL.
        var builder = serverBaseUri.buildUpon().appendPath(API_ENDPOINT)
        builder = appendPath(builder, *paths)
        return builder
    }

    // The SERVER_BASE_URL preference, else R.string.server_base_url, else the ServerState host below
    private val serverBaseUri: Uri
        get() {
            // This needs the application context to exist already. Preferences are reread on every
            // URL build, so no restart is needed after SERVER_BASE_URL changes.
            val context = OrbitApplication.context
            // An empty preference value becomes null through ifEmpty, so both a missing and an
            // empty preference fall through to the server_base_url string resource.
            val baseUrl = context.getSharedPreferences("APPLICATION_PREFERENCES", Context.MODE_PRIVATE).getString(SERVER_BASE_URL, null)
                ?.ifEmpty { null } ?: context.getString(R.string.server_base_url)
            return if (baseUrl.isEmpty()) Uri.Builder().scheme(SCHME).encodedAuthority(url).build() else Uri.parse(baseUrl)
        }

    /**
     * Gives the authority for the fallback https base. Only alpha builds choose a host here: with
     * sIsDNSWorking true, ALPHA and STAGING map to their _IP constants; with it false, they map to
     * their host-name constants. Any other state, and every non-alpha build, gets "".
     */
    private val url: String
        get() = if (Utilities.isAlpha()) {
            when {
                sIsDNSWorking -> when (currentServerURL) {
                    ServerState.ALPHA -> ALPHA_HOST_IP
                    ServerState.STAGING -> STAGING_HOST_IP
                    else -> ""
                }
                else -> when (currentServerURL) {
                    ServerState.ALPHA -> ALPHA_HOST
                    ServerState.STAGING -> STAGING_HOST
                    else -> ""
                }
            }
        } else ""

    /**
     * Returns the string form of getBaseUri, built fresh on each call, so callers always see the
     * current base.
     */
    fun getBaseUrl(vararg paths: String?): String {
        val uri = getBaseUri(*paths)
        return uri.toString()
    }


    /**
     * Reads the slot picked by setURL from the current environment's host array. A null state
     * gives "".
     */
    val deviceHostUrl: String
        get() = when (currentServerURL) {
            ServerState.PRODUCTION -> PRODUCTION_DEVICE_HOSTS[sDeviceHost]
            ServerState.ALPHA -> ALPHA_DEVICE_HOSTS[sDeviceHost]
            ServerState.STAGING -> STAGING_DEVICE_HOSTS[sDeviceHost]
            else -> ""
        }

    /**
     * The topic number is one-based and does not depend on the environment. For example,
     * sDeviceHost 2 gives "devices-3", and staging or alpha always give "devices-1".
     */
    @JvmStatic
    val deviceHostTopic: String
        get() = "devices-${sDeviceHost + 1}"


    /**
     * This must read the same index as deviceHostUrl so that the IP belongs to the chosen host.
     */
    val deviceHostIP: String
        get() = when (currentServerURL) {
            ServerState.PRODUCTION -> PRODUCTION_DEVICE_HOST_IPS[sDeviceHost]
            ServerState.ALPHA -> ALPHA_DEVICE_HOST_IPS[sDeviceHost]
            ServerState.STAGING -> STAGING_DEVICE_HOST_IPS[sDeviceHost]
            else -> ""
        }

    // Intentionally does nothing
    fun toggleIsDNSWorking() {
    }

    /**
     * Derives the websocket address from the same base as the REST calls, so a SERVER_BASE_URL
     * override moves both together.
     */
    @JvmStatic
    val webSocketUrl: String
        get() {
            val baseUri = serverBaseUri
            // Replacing "http" inside the scheme maps http to ws and https to wss. A base with no
            // scheme uses SOCKET_SCHME. API_ENDPOINT, an empty segment and WEB_SOCKET_ENDPOINT
            // follow, in that order.
            val builder = baseUri.buildUpon().scheme(baseUri.scheme?.replace("http", "ws") ?: SOCKET_SCHME).appendPath(API_ENDPOINT).appendPath("").appendPath(WEB_SOCKET_ENDPOINT)
            return builder.toString()
        }

    @JvmStatic
    val userFeedbackUrl: String
        get() = getBaseUrl(USER_FEEDBACK_URL)

    @JvmStatic
    val mobilePushSubscriptionUrl: String
        get() = getBaseUrl(MOBILE_PUSH_SUBSCRIPTION_URL)

    /**
     * The token is added as one encoded path segment under the push-subscription collection, so
     * the request addresses that single subscription.
     */
    @JvmStatic
    fun getDeleteGCMTokenUrl(token: String): String {
        return getBaseUrl(MOBILE_PUSH_SUBSCRIPTION_URL, token)
    }


    @JvmStatic
    val resetEmailUrl: String
        get() = getBaseUrl(USERS_URL, SEND_RESET_URL)

    @JvmStatic
    val resetUrl: String
        get() = getBaseUrl(USERS_URL, PASSWORD_RESET_URL)

    @JvmStatic
    val weatherStationsUrl: String
        get() = getBaseUrl(WEATHER_STATIONS)

    fun getWeatherStationsUrl(id: String?): String {
        return getBaseUrl(WEATHER_STATIONS, id)
    }

    @JvmStatic
    val loginUrl: String
        get() = getBaseUrl(SESSION_URL)

    @JvmStatic
    val deviceTransferUrl: String
        get() = getBaseUrl(DEVICE_TRANSFER_URL)


    @JvmStatic
    val devicesUrl: String
        get() = getBaseUrl(DEVICES_URL)

    @JvmStatic
    fun getDeviceUrl(deviceId: String): String {
        return getBaseUrl(DEVICES_URL, deviceId)
    }

    /**
     * The auth URL puts AUTH before the user id, while the locations URL below puts the user id
     * first; keep this segment order when changing either one.
     */
    @JvmStatic
    fun getFlumeAuthUrl(userId: String): String {
        return getBaseUrl(FLUME_URL, AUTH, userId)
    }

    @JvmStatic
    fun getFlumeLocationsUrl(userId: String): String {
        return getBaseUrl(FLUME_URL, userId, LOCATIONS)
    }

    /**
     * Uses the same segment layout as the auth URL above, but under the GUARDIAN_URL prefix.
     */
    @JvmStatic
    fun getGuardianAuthUrl(userId: String): String {
        return getBaseUrl(GUARDIAN_URL, AUTH, userId)
    }

    @JvmStatic
    fun getGuardianLocationsUrl(userId: String): String {
        return getBaseUrl(GUARDIAN_URL, userId, LOCATIONS)
    }

    /**
     * Builds seven segments in a fixed order: guardian, userId, locations, locationUid, devices,
     * guardianUid, command. GUARDIAN_DEVICES and GUARDIAN_COMMAND are reused here as path
     * segments.
     */
    @JvmStatic
    fun getGuardianCommandUrl(
        userId: String,
        locationUid: String,
        guardianUid: String,
    ): String {
        return getBaseUrl(
            GUARDIAN_URL,
            userId,
            LOCATIONS,
            locationUid,
            GUARDIAN_DEVICES,
            guardianUid,
            GUARDIAN_COMMAND
        )
    }

    @JvmStatic
    fun getGuardianConfigurationUrl(userId: String): String {
        return getBaseUrl(GUARDIAN_URL, userId, GUARDIAN_CONFIG)
    }

    /**
     * Filters the programs collection by device with a query parameter, for example
     * .../sprinkler_timer_programs?device_id=42. deviceId!! throws NullPointerException when the
     * id is null.
     */
    fun getProgramsUrl(deviceId: String?): String {
        val builder = getBaseUri(PROGRAMS_URL)
        // appendAttrsWithKey changes the builder in place, which is why its return value is not
        // used here.
        appendAttrsWithKey(builder, "device_id", deviceId!!)
        return builder.toString()
    }

    @JvmStatic
    val programsUrl: String
        get() = getBaseUrl(PROGRAMS_URL)

    @JvmStatic
    val deviceAuthorizationsUrl: String
        get() = getBaseUrl(DEVICE_AUTHORIZATION_URL)

    fun getDeviceAuthorizationsUrl(authId: String): String {
        return getBaseUrl(DEVICE_AUTHORIZATION_URL, authId)
    }

    /**
     * Puts the program id in the path, whereas getProgramsUrl passes a device id as a query
     * parameter.
     */
    @JvmStatic
    fun getProgramUrl(programId: String): String {
        return getBaseUrl(PROGRAMS_URL, programId)
    }



    /**
     * NETWORK REQUEST URL HELPERS
     *
     *
     * These build the urls needed to fetch/act on a specific type of Network Information
     */
    @JvmStatic
    fun getUser(userId: String): String {
        return getBaseUrl(USERS_URL, userId)
    }

    @JvmStatic
    val createUserUrl: String
        get() = getBaseUrl(USERS_URL)

    fun getWateringHistoryUrl(deviceId: String): String {
        return getBaseUrl(WATERING_HISTORY_URL, deviceId)
    }

    @JvmStatic
    fun getHistoryEndpointsUrl(deviceId: String): String {
        return getBaseUrl(HISTORY_URL, deviceId)
    }

    @JvmStatic
    fun getLandscapeDescriptionUrl(id: String): String {
        return getBaseUrl(LANDSCAPE_DESCRIPTION_URL, id)
    }

    /**
     * Builds landscape_descriptions/{id}/reset and then one attrs parameter per name. For example,
     * ("a", "b") adds ?attrs=a&attrs=b, and no names adds no query at all.
     */
    @JvmStatic
    fun getLandscapeDescriptionResetUrl(id: String, vararg attrs: String): String {
        return appendAttrs(getBaseUri(LANDSCAPE_DESCRIPTION_URL, id, ADVANCED_DETAILS_RESET), *attrs).toString()
    }


    /*
     * MESHE URLS
     */
    @JvmStatic
    val meshUrl: String
        get() = getBaseUrl(MESH_URL)

    fun getMeshUrl(meshId: String): String {
        return getBaseUrl(MESH_URL, meshId)
    }


    @JvmStatic
    val firmwareUrl: String
        get() = getBaseUrl("firmware_versions")

    @JvmStatic
    val appsUrl: String
        get() = getBaseUrl("apps")

    @JvmStatic
    val sessionUrl: String
        get() = getBaseUrl(SESSION_URL)

    /**
     * Appends the device id as a single segment under device_updates.
     */
    @JvmStatic
    fun getOtaUpdateListUrl(deviceId: String): String {
        return getBaseUrl(DEVICE_UPDATES, deviceId)
    }

    /**
     * Reuses the HARDWARE_VERSION JSON key as a path segment, giving
     * device_updates/hardware_version/{deviceType}.
     */
    @JvmStatic
    fun getLastestDeviceImage(deviceType: String): String {
        return getBaseUrl(DEVICE_UPDATES, HARDWARE_VERSION, deviceType)
    }

    /**
     * This one shared SecureRandom feeds every character drawn by getCharBetween.
     */
    private val secureRandom = SecureRandom()

    /**
     * The getter draws a new value on every read, in the range 0..999999.
     */
    private val randomInt: Int
        private get() = secureRandom.nextInt(1000000)

    /**
     * Maps a random draw onto the inclusive range [lower, upper] with lower + r % span. For
     * example, 65..90 gives a span of 26, so r = 123457 gives 123457 % 26 = 9, then 65 + 9 = 74,
     * which is 'J'. getSecurityKey also uses the result as an array index through toInt().
     */
    private fun getCharBetween(lower: Int, upper: Int): Char {
        // Reading the property once into a local keeps the same draw for the whole calculation
        // below.
        val randomInt = randomInt
        val int = lower + randomInt % (upper - lower + 1)
        return int.toChar()
    }

    // 19 characters: positions with a character set pick from it, the rest are random capital letters
    private fun getSecurityKey(): String {
        val sb = StringBuilder(19)
        for (i in 0..18) {
            // SparseArray.get returns null for keys that were never put, so only the seven
            // positions registered in init (2, 4, 7, 10, 11, 14 and 17) use a character set; the
            // other twelve of the 19 positions take a letter.
            val chars = values[i]
            if (chars == null) {
                // Codes 65 through 90 are 'A' through 'Z' in ASCII.
                sb.append(getCharBetween(65, 90))
            } else {
                // Draws an index from 0 to size-1 with the same modulo mapping, then converts the
                // Char back to an Int to index the array.
                val i1 = getCharBetween(0, chars.size - 1).toInt()
                sb.append(chars[i1])
            }
        }

        return sb.toString()
    }

    @JvmStatic
    fun getMFICodeUrl(mac: String): String {
        return getBaseUri(MFI_CODE_URL).appendQueryParameter("mac_address", mac).toString()
    }

    /**
     * setURL persists these names and loadShouldUseProductionUrl reads them back with valueOf, so
     * renaming a constant makes any saved value throw when it is restored.
     */
    enum class ServerState {
        PRODUCTION,
        STAGING,
        ALPHA
    }

    /**
     * This must stay declared above the init block. Object property initializers and init blocks
     * run in source order, so declaring it below would leave it uninitialized when init calls put.
     */
    private val values = SparseArray<CharArray>(7)

    /**
     * Chooses the starting environment. The regex matches either text ending in "staging" or text
     * containing "alpha" followed by anything. The lowercased literal "release" matches neither,
     * so PRODUCTION is chosen. setURL gets a null context, so this choice is not saved, and
     * loadShouldUseProductionUrl can later replace it with the saved value.
     */
    init {
        if (Regex("(.*)staging|alpha(.*)").containsMatchIn("release".lowercase(Locale.getDefault()))) {
            if ("release".lowercase(Locale.getDefault()).contains("staging")) {
                setURL(null, ServerState.STAGING)
            } else {
                setURL(null, ServerState.ALPHA)
            }
        } else {
            setURL(null, ServerState.PRODUCTION)
        }

        // Registers the seven positions where getSecurityKey draws from a character set instead of
        // from the capital letters.
        values.put(2, charArrayOf())
        values.put(4, charArrayOf())
        values.put(7, charArrayOf())
        values.put(10, charArrayOf())
        values.put(11, charArrayOf())
        values.put(14, charArrayOf())
        values.put(17, charArrayOf())
    }


}
