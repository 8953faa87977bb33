/*
 * Builds and sends an analytics event each time an alert's outcome is reported. Callers pass a
 * context, type and detail string, usually picked from the constants below and checked only by
 * lint through the three StringDef annotations. postAlertEvent joins them into one alert ID, then
 * puts that ID, the display time and the pressed button label into a Bundle that is logged to
 * Firebase Analytics under a single event name. getAlertContextStringFromString maps free text
 * onto the context constants and falls back to None. The object holds no state besides constants,
 * so calls may come in any order.
 */
package com.mivirel.orbitsmarthome.shared

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.StringDef
import com.google.firebase.analytics.FirebaseAnalytics
import com.mivirel.orbitsmarthome.OrbitApplication
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Definitions of custom analytics alert events.
 */
object AnswerCustomEvent {

    /**
     * SOURCE retention means these annotations exist only for lint. At runtime any string, or
     * null, reaches the methods, so the listed values are a compile-time hint and not a check.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(ALERT_CONTEXT_DEVICES, ALERT_CONTEXT_AGREEMENTS, ALERT_CONTEXT_HELP, ALERT_CONTEXT_HOME, ALERT_CONTEXT_HT_PAIRING_ERROR,
        ALERT_CONTEXT_ZONE, ALERT_CONTEXT_PROGRAM, ALERT_CONTEXT_REMOTE, ALERT_CONTEXT_PAIRING, ALERT_CONTEXT_ZONE_SETUP, ALERT_CONTEXT_SMART_GROUP_WATERING,
        ALERT_CONTEXT_ACCOUNT, ALERT_CONTEXT_NOTIFICATION, ALERT_CONTEXT_CALENDAR, ALERT_CONTEXT_NO_BRIDGE, ALERT_CONTEXT_NONE)
    annotation class AlertContext

    /**
     * Alert kinds. ALERT_TYPE_HELP and ALERT_CONTEXT_HELP share the same text, so a help alert in
     * the help context yields an ID with Help at both ends, such as Help_learn_more_Help.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(ALERT_TYPE_HELP, ALERT_TYPE_PROMPT, ALERT_TYPE_INPUT, ALERT_TYPE_INFO, ALERT_TYPE_CONFIRMATION, ALERT_TYPE_ERROR)
    annotation class AlertType

    /**
     * Detail values form the middle part of the alert ID, so two alerts share an ID whenever their
     * context, detail and type all match.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(ALERT_DETAIL_NAME, ALERT_DETAIL_LEARN_MORE, ALERT_DETAIL_RESET_TIMER, ALERT_DETAIL_BT_DISCONNECT, ALERT_DETAIL_BT_FLOW_CANCELED,
        ALERT_DETAIL_CONTROL_TIMER, ALERT_DETAIL_DEAUTHORIZATION, ALERT_DETAIL_DEAUTHORIZE_REALLY, ALERT_DETAIL_DENY_BT, ALERT_DETAIL_DEVICE_OFF,
        ALERT_DETAIL_EULA, ALERT_DETAIL_IMAGE, ALERT_DETAIL_LOGIN, ALERT_DETAIL_NOTIFICATION, ALERT_DETAIL_OVER_WATERING, ALERT_DETAIL_ADD_SECOND_START_TIME,
        ALERT_DETAIL_RAIN_DELAY, ALERT_DETAIL_HT_NETWORK_SETTINGS, ALERT_DETAIL_TIME_RESET, ALERT_DETAIL_UPDATE_WIFI_SETTINGS,
        ALERT_DETAIL_TIMER_NO_CONNECT, ALERT_DETAIL_WIFI_STRENGTH, ALERT_DETAIL_CUSTOM, ALERT_DETAIL_REJECT_EULA, ALERT_DETAIL_ACCEPT_EULA,
        ALERT_DETAIL_REJECTED_AGREEMENTS, ALERT_DETAIL_REVOKE_ACCESS, ALERT_DETAIL_RELEASE_ACCESS, ALERT_DETAIL_TIMER_EXIST_ACCOUNT, ALERT_DETAIL_PASSWORD_RESET_EMAIL,
        ALERT_DETAIL_SETUP_TESTING, ALERT_DETAIL_SETUP_EXIT_EARLY, ALERT_DETAIL_ADDRESS_CONFIRMATION, ALERT_DETAIL_ACCOUNT_LOG_OUT, ALERT_DETAIL_ACCOUNT_NEW_PASSWORD,
        ALERT_DETAIL_CONTINUE_ZONE_SETUP, ALERT_DETAIL_REMOVE_FROM_PROGRAM, ALERT_DETAIL_NOTIFICATION_RAIN_DELAY, ALERT_DETAIL_RESTRICTIONS_DELETE_TIME,
        ALERT_DETAIL_RESTRICTIONS_DELETE, ALERT_DETAIL_SETUP_CUSTOM_SMART, ALERT_DETAIL_TIMER_OFF, ALERT_DETAIL_LITE_ZONE_INCOMPLETE_SETUP,
        ALERT_DETAIL_LITE_NOTIFICATIONS_DISABLED, ALERT_DETAIL_PROGRAM_ZONE_DELETE, ALERT_DETAIL_PROGRAM_SWIPE_DELETE, ALERT_DETAIL_PROGRAM_PICK,
        ALERT_DETAIL_PROGRAM_DELETE, ALERT_DETAIL_PROGRAM_DISCARD_CHANGES, ALERT_DETAIL_PROGRAM_SLOT, ALERT_DETAIL_PROGRAM_START_TIME_DELETE, ALERT_DETAIL_RESET_DEVICE_CONNECTION,
        ALERT_DETAIL_ZONE_RETEST, ALERT_DETAIL_REMOTE_CLEAR, ALERT_DETAIL_ZONE_DELETE, ALERT_DETAIL_ZONE_ADVANCED_UPDATE, ALERT_DETAIL_PROGRAM_REMOTE_UPDATE,
        ALERT_DETAIL_PROGRAM_REMOTE_DELETE, ALERT_DETAIL_NO_BRIDGE, ALERT_DETAIL_PROGRAM_VALIDATION, ALERT_DETAIL_MANUAL_PROGRAM, ALERT_DETAIL_USER_FEEDBACK,
        ALERT_DETAIL_ACCOUNT_DELETE, ALERT_DETAIL_ACCOUNT_CREATION, ALERT_DETAIL_GOOGLE_PLAY, ALERT_DETAIL_PASSWORD_RESET_CODE, ALERT_DETAIL_PROGRAM_NO_ZONES,
        ALERT_DETAIL_HT_REPROVISIONING_FAILED, ALERT_DETAIL_HT_MOVE_TO_MESH, ALERT_DETAIL_HT_SETUP_ALREADY_DONE, ALERT_DETAIL_WIFI_ALREADY_PAIRED,
        ALERT_DETAIL_RESET_TIMER, ALERT_DETAIL_SMART_UNDO_ACTION, ALERT_DETAIL_SLOT_OVER_WATERING, ALERT_DETAIL_SLOT_ENABLE_OVER_WATERING,
        ALERT_DETAIL_SMART_OVER_WATERING, ALERT_DETAIL_SMART_EXIT_EARLY, ALERT_DETAIL_PAIRING_GPS_ENABLED, ALERT_DETAIL_LOGIN, ALERT_DETAIL_LEARN_MORE,
        ALERT_DETAIL_PAIRING_LOCATION, ALERT_DETAIL_PAIRING_LOCATION_DENIED, ALERT_DETAIL_PROVISIONED_NO_KEY, ALERT_DETAIL_PAIRING_ERROR, ALERT_DETAIL_1000_FAILS,
        ALERT_DETAIL_DEVICE_OFF, ALERT_DETAIL_PAIR_UPDATE_MISMATCH, ALERT_DETAIL_TIMER_UNREACHABLE)
    annotation class AlertDetail

    /**
     * Context strings become the first part of the alert ID. Some of them are also the only values
     * getAlertContextStringFromString can return, so changing one changes both the logged IDs and
     * which inputs that method recognises.
     */
    const val ALERT_CONTEXT_PAIRING = "Pairing"
    const val ALERT_CONTEXT_HELP = "Help"
    const val ALERT_CONTEXT_HT_PAIRING_ERROR = "HoseTapPairingErrors"
    const val ALERT_CONTEXT_ZONE_SETUP = "ZoneSetup"
    const val ALERT_CONTEXT_NONE = "None"
    const val ALERT_CONTEXT_REMOTE = "Remote"
    const val ALERT_CONTEXT_ZONE = "Zone"
    const val ALERT_CONTEXT_DEVICES = "Devices"
    const val ALERT_CONTEXT_PROGRAM = "Program"
    const val ALERT_CONTEXT_HOME = "Home"
    const val ALERT_CONTEXT_SMART_GROUP_WATERING = "SmartGroupWatering"
    const val ALERT_CONTEXT_NO_BRIDGE = "NoBridge"
    const val ALERT_CONTEXT_ACCOUNT = "Account"
    const val ALERT_CONTEXT_AGREEMENTS = "RejectedAgreements"
    const val ALERT_CONTEXT_NOTIFICATION = "Notification"
    const val ALERT_CONTEXT_CALENDAR = "Calendar"

    /**
     * Type strings become the last part of the alert ID.
     */
    const val ALERT_TYPE_HELP = "Help"
    const val ALERT_TYPE_PROMPT = "Prompt"
    const val ALERT_TYPE_INPUT = "Input"
    const val ALERT_TYPE_INFO = "Info"
    const val ALERT_TYPE_CONFIRMATION = "Confirmation"
    const val ALERT_TYPE_ERROR = "Error"

    /**
     * Bundle keys for the three event parameters. They are private, so every event goes through
     * postAlertEvent and keeps the same parameter names.
     */
    private const val ALERT_CHOICE_KEY = "Choice"
    private const val ALERT_ID_KEY = "Alert_ID"
    private const val ALERT_TIME_KEY = "Display_Time_Seconds"

    const val GOOGLE_PLAY_INTERACTION = "GooglePlayInteraction"

    /**
     * Detail strings are sent exactly as written, so changing one changes every alert ID built
     * from it.
     */
    const val ALERT_DETAIL_1000_FAILS = "1000_fails"
    const val ALERT_DETAIL_ACCEPT_EULA = "accept_eula"
    const val ALERT_DETAIL_ACCOUNT_CREATION = "creation"
    const val ALERT_DETAIL_ACCOUNT_DELETE = "delete_account"
    const val ALERT_DETAIL_ACCOUNT_LOG_OUT = "log_out"
    const val ALERT_DETAIL_ACCOUNT_NEW_PASSWORD = "new_password"
    const val ALERT_DETAIL_ADDRESS_CONFIRMATION = "address_confirmation"
    const val ALERT_DETAIL_ADD_SECOND_START_TIME = "add_second_start_time"
    const val ALERT_DETAIL_BT_DISCONNECT = "bluetooth_disconnect"
    const val ALERT_DETAIL_BT_FLOW_CANCELED = "flow_rate_test_canceled"
    const val ALERT_DETAIL_CONTINUE_ZONE_SETUP = "continue_to_zone_setup"
    const val ALERT_DETAIL_CONTROL_TIMER = "control_timer"
    const val ALERT_DETAIL_CUSTOM = "how_to_custom"
    const val ALERT_DETAIL_DEAUTHORIZATION = "deauthorization"
    const val ALERT_DETAIL_DEAUTHORIZE_REALLY = "deauthorization_really"
    const val ALERT_DETAIL_DENY_BT = "bluetooth_denied"
    const val ALERT_DETAIL_DEVICE_OFF = "device_off"
    const val ALERT_DETAIL_EULA = "eula"
    const val ALERT_DETAIL_GOOGLE_PLAY = "google_play"
    const val ALERT_DETAIL_HT_MOVE_TO_MESH = "move_to_mesh_failed"
    const val ALERT_DETAIL_HT_NETWORK_SETTINGS = "network_settings_failed"
    const val ALERT_DETAIL_HT_REPROVISIONING_FAILED = "reprovisioning_failed"
    const val ALERT_DETAIL_HT_SETUP_ALREADY_DONE = "HT_setup_already_done"
    const val ALERT_DETAIL_IMAGE = "large_image"
    const val ALERT_DETAIL_LEARN_MORE = "learn_more"
    const val ALERT_DETAIL_LITE_NOTIFICATIONS_DISABLED = "notifications_disabled"
    const val ALERT_DETAIL_LITE_ZONE_INCOMPLETE_SETUP = "incomplete_zone_setup"
    const val ALERT_DETAIL_LOGIN = "login"
    const val ALERT_DETAIL_MANUAL_PROGRAM = "manual_program"
    const val ALERT_DETAIL_NAME = "name"
    const val ALERT_DETAIL_NOTIFICATION = "notification"
    const val ALERT_DETAIL_NOTIFICATION_RAIN_DELAY = "notification_rain_delay"
    const val ALERT_DETAIL_NO_BRIDGE = "no_bridge"
    const val ALERT_DETAIL_OVER_WATERING = "over_watering"
    const val ALERT_DETAIL_PAIRING_ERROR = "422"
    const val ALERT_DETAIL_PAIRING_GPS_ENABLED = "enable_gps"
    const val ALERT_DETAIL_PAIRING_LOCATION = "location"
    const val ALERT_DETAIL_PAIRING_LOCATION_DENIED = "location_denied"
    const val ALERT_DETAIL_PAIR_UPDATE_MISMATCH = "pair_update_mismatch"
    const val ALERT_DETAIL_PASSWORD_RESET_CODE = "password_reset_code"
    const val ALERT_DETAIL_PASSWORD_RESET_EMAIL = "password_reset_email"
    const val ALERT_DETAIL_PROGRAM_DELETE = "program_delete"
    const val ALERT_DETAIL_PROGRAM_DISCARD_CHANGES = "discard_changes"
    const val ALERT_DETAIL_PROGRAM_NO_ZONES = "no_zones"
    const val ALERT_DETAIL_PROGRAM_PICK = "pick"
    const val ALERT_DETAIL_PROGRAM_REMOTE_DELETE = "remote_delete"
    const val ALERT_DETAIL_PROGRAM_REMOTE_UPDATE = "remote_update"
    const val ALERT_DETAIL_PROGRAM_SLOT = "slot"
    const val ALERT_DETAIL_PROGRAM_START_TIME_DELETE = "start_time_deletion"
    const val ALERT_DETAIL_PROGRAM_SWIPE_DELETE = "swipe_delete"
    const val ALERT_DETAIL_PROGRAM_VALIDATION = "validation"
    const val ALERT_DETAIL_PROGRAM_ZONE_DELETE = "zone_deletion"
    const val ALERT_DETAIL_PROVISIONED_NO_KEY = "provisioned_no_key"
    const val ALERT_DETAIL_RAIN_DELAY = "rain_delay"
    const val ALERT_DETAIL_REJECTED_AGREEMENTS = "no_agree_GDPR_EULA"
    const val ALERT_DETAIL_REJECT_EULA = "reject_eula"
    const val ALERT_DETAIL_RELEASE_ACCESS = "release_access"
    const val ALERT_DETAIL_REMOTE_CLEAR = "clear"
    const val ALERT_DETAIL_REMOVE_FROM_PROGRAM = "remove_from_program"
    const val ALERT_DETAIL_RESET_DEVICE_CONNECTION = "reset_device_connection"
    const val ALERT_DETAIL_RESET_TIMER = "reset_timer"
    const val ALERT_DETAIL_RESTRICTIONS_DELETE = "discard_restrictions"
    const val ALERT_DETAIL_RESTRICTIONS_DELETE_TIME = "discard_restricted_period"
    const val ALERT_DETAIL_REVOKE_ACCESS = "revoke_access"
    const val ALERT_DETAIL_SETUP_CUSTOM_SMART = "custom_or_smart"
    const val ALERT_DETAIL_SETUP_EXIT_EARLY = "setup_exit_early"
    const val ALERT_DETAIL_SETUP_TESTING = "testing"
    const val ALERT_DETAIL_SETUP_TROUBLESHOOTING = "troubleshooting"
    const val ALERT_DETAIL_SLOT_ENABLE_OVER_WATERING = "slot_enable_over_watering"
    const val ALERT_DETAIL_SLOT_OVER_WATERING = "slot_over_watering"
    const val ALERT_DETAIL_SMART_EXIT_EARLY = "smart_exit_early"
    const val ALERT_DETAIL_SMART_OVER_WATERING = "smart_enable_over_watering"
    const val ALERT_DETAIL_SMART_UNDO_ACTION = "smart_undo_action"
    const val ALERT_DETAIL_TIMER_EXIST_ACCOUNT = "exist_another_account"
    const val ALERT_DETAIL_TIMER_NO_CONNECT = "no_connect"
    const val ALERT_DETAIL_TIMER_OFF = "timer_off"
    const val ALERT_DETAIL_TIMER_UNREACHABLE = "timer_unreachable"
    const val ALERT_DETAIL_TIME_RESET = "time_reset"
    const val ALERT_DETAIL_UPDATE_WIFI_SETTINGS = "change_wifi_settings"
    const val ALERT_DETAIL_USER_FEEDBACK = "user_feedback"
    const val ALERT_DETAIL_WIFI_ALREADY_PAIRED = "wifi_already_setup"
    const val ALERT_DETAIL_WIFI_STRENGTH = "wifi_strength"
    const val ALERT_DETAIL_ZONE_ADVANCED_UPDATE = "advanced_update"
    const val ALERT_DETAIL_ZONE_DELETE = "delete"
    const val ALERT_DETAIL_ZONE_RETEST = "retest"

    /**
     * Alias of ALERT_DETAIL_DEVICE_OFF, so alerts posted with either constant log the same detail,
     * device_off, and produce identical IDs.
     */
    const val ALERT_BLUETOOTH_MEANS_NO_WIFI = ALERT_DETAIL_DEVICE_OFF

    /**
     * Single event name shared by every alert. Alerts are told apart only by the Alert_ID
     * parameter.
     */
    private const val ALERT_EVENT_NAME_KEY = "Alert_Shown"

    /**
     * JvmStatic lets Java callers reach this entry point as a static method. secondsToPress is
     * passed unchanged as the display time and buttonLabel as the choice, and nulls are forwarded
     * rather than replaced.
     */
    @Suppress("unused")
    @JvmStatic
    fun postAlertEvent(secondsToPress: Float, @AlertContext alertContext: String?, @AlertType alertType: String?, @AlertDetail alertDetails: String?, buttonLabel: String?) {
        val alertId = getAlertId(alertContext, alertType, alertDetails)
        postAlertEvent(secondsToPress, alertId, buttonLabel)
    }

    /**
     * Lint's MissingPermission check is silenced for the analytics call. putString accepts null,
     * so a null choice is stored as a null value under its key.
     */
    @SuppressLint("MissingPermission")
    private fun postAlertEvent(displayTime: Float, alertId: String, alertChoice:String?) {
        val bundle = Bundle()
        bundle.putFloat(ALERT_TIME_KEY, displayTime)
        bundle.putString(ALERT_ID_KEY, alertId)
        bundle.putString(ALERT_CHOICE_KEY, alertChoice)
        // getInstance uses the application context from OrbitApplication, so callers need no
        // Activity.
        val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(OrbitApplication.context)
        analytics.logEvent(ALERT_EVENT_NAME_KEY, bundle)
    }

    /**
     * Joins the parts as context_detail_type, with the detail in the middle despite the parameter
     * order. For context Zone, detail delete and type Confirmation, the ID is
     * Zone_delete_Confirmation. String.format writes a null argument as the text null, so a
     * missing detail gives Zone_null_Confirmation.
     */
    private fun getAlertId(@AlertContext context: String?, @AlertType type: String?, @AlertDetail details: String?): String {
        return String.format("%s_%s_%s", context, details, type)
    }

    /**
     * Returns the matching constant for eleven recognised inputs: Zone, Program, ZoneSetup,
     * Devices, Remote, Home, Account, Notification, Calendar, Pairing and None. Matching is exact
     * and case-sensitive, so zone becomes None. Other defined contexts, such as Help,
     * HoseTapPairingErrors, SmartGroupWatering, NoBridge and RejectedAgreements, are not listed
     * and also become None.
     */
    @AlertContext @JvmStatic
    fun getAlertContextStringFromString(alertContext:String?):String{
        // Every branch of the when returns from the whole function, so the final return runs only
        // for null input.
        alertContext?.let{
            when(it){
                ALERT_CONTEXT_ZONE -> return ALERT_CONTEXT_ZONE
                ALERT_CONTEXT_PROGRAM -> return ALERT_CONTEXT_PROGRAM
                ALERT_CONTEXT_ZONE_SETUP -> return ALERT_CONTEXT_ZONE_SETUP
                ALERT_CONTEXT_DEVICES -> return ALERT_CONTEXT_DEVICES
                ALERT_CONTEXT_REMOTE -> return ALERT_CONTEXT_REMOTE
                ALERT_CONTEXT_HOME -> return ALERT_CONTEXT_HOME
                ALERT_CONTEXT_ACCOUNT -> return ALERT_CONTEXT_ACCOUNT
                ALERT_CONTEXT_NOTIFICATION -> return ALERT_CONTEXT_NOTIFICATION
                ALERT_CONTEXT_CALENDAR -> return ALERT_CONTEXT_CALENDAR
                ALERT_CONTEXT_PAIRING -> return ALERT_CONTEXT_PAIRING
                ALERT_CONTEXT_NONE -> return ALERT_CONTEXT_NONE
                else -> return ALERT_CONTEXT_NONE
            }
        }

        return ALERT_CONTEXT_NONE
    }
}
