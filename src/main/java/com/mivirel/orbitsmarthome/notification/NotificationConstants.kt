/*
 * Holds the string keys shared by notification code: channel ids, the icon drawable name, payload
 * field names, event values, action extras and delay categories.
 */
package com.mivirel.orbitsmarthome.notification

object NotificationConstants {

    const val DEFAULT_CHANNEL = "default_channel"
    const val FLOOD_UPDATE_CHANNEL = "fs_status_update"
    /**
     * Resolved by name with getIdentifier, so it must match a drawable resource name.
     */
    const val DEFAULT_ICON = "n_icon"



    const val NOTIFICATION_TAG = "tag"
    const val NOTIFICATION_ICON = "icon"
    const val NOTIFICATION_EVENT = "event"
    const val NOTIFICATION_PUMP = "pump"
    const val NOTIFICATION_CATEGORY = "category"
    const val NOTIFICATION_TITLE = "title_loc_key"
    const val NOTIFICATION_BODY = "body_loc_key"
    const val NOTIFICATION_ARGS = "body_loc_args"
    const val NOTIFICATION_DELAY = "delay"
    const val NOTIFICATION_TIMESTAMP = "timestamp"
    const val NOTIFICATION_STATIONS = "stations"

    const val RAIN_DELAY_CHANNEL = "rain_delay"
    const val WATERING_EVENT_CHANNEL = "watering_complete"
    const val DEVICE_STATUS_CHANNEL = "fault"
    const val SET_OFF_CHANNEL = "set_off_mode"

    /**
     * Some event values equal channel ids or field names by text, such as rain_delay and delay,
     * yet they are separate constants, so changing one leaves the others alone.
     */
    const val EVENT_RAIN_DELAY = "rain_delay"
    const val EVENT_WATERING_COMPLETE = "watering_complete"
    const val EVENT_DELAY = "delay"
    const val EVENT_FAULT = "fault"


    const val ACTION_CATEGORY = "action_title"
    const val ACTION_ID = "action_id"
    const val ACTION_DELAY = "action_delay"
    const val DEVICE_ID = "device_id"

    const val RAIN_AUTO_CATEGORY = "rain_delay_auto"
    const val MANUAL_CATEGORY = "rain_delay_manual"
    const val FREEZE_AUTO_CATEGORY = "freeze_delay_auto"
}
