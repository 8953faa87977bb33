/*
 * Builds the JSON socket message that marks onboarding complete for a device. A JSONException is
 * only logged, so the stored message may be partial.
 */
package com.mivirel.orbitsmarthome.model.event

import org.json.JSONException
import org.json.JSONObject

class OnboardingCompleteEvent
(
    deviceId: String
) : TimerSocketEvent(16, deviceId) {
    init {
        val JSON = JSONObject()
        try {
            JSON.put("device_id", deviceId)
            JSON.put("event", "onboarding_complete")
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        setJSON(JSON)
    }
}
