/*
 * Holds one cycle's run time, flow rate and volume. toJson writes the same keys the JSON
 * constructor reads, so its output can be parsed back. Missing keys become 0.0, which isSetUp
 * treats as not configured.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONException
import org.json.JSONObject

data class FlowData(
    private val cycleRunTimeSec: Double = 0.0,
    var flowRateGPM: Double = 0.0,
    private val cycleVolumeGal: Double = 0.0
) {

    constructor(jsonObject: JSONObject) : this(
        jsonObject.optDouble(CYCLE_RUN_TIME_SEC, 0.0),
        jsonObject.optDouble(FLOW_RATE_GPM, 0.0),
        jsonObject.optDouble(CYCLE_VOLUME_GAL, 0.0)
    )

    /**
     * Copies every field, including the private ones.
     */
    constructor(other: FlowData) : this(other.cycleRunTimeSec, other.flowRateGPM, other.cycleVolumeGal)

    companion object {
        private const val CYCLE_RUN_TIME_SEC = "cycle_run_time_sec"
        private const val FLOW_RATE_GPM = "flow_rate_gpm"
        private const val CYCLE_VOLUME_GAL = "cycle_volume_gal"
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put(CYCLE_RUN_TIME_SEC, cycleRunTimeSec)
            put(FLOW_RATE_GPM, flowRateGPM)
            put(CYCLE_VOLUME_GAL, cycleVolumeGal)
        }
    }

    /**
     * The volume only has to be nonzero: 600 s at 2.5 GPM with volume 0.0 gives false, while a
     * negative volume still passes.
     */
    fun isSetUp() = cycleRunTimeSec > 0.0 && flowRateGPM > 0.0 && cycleVolumeGal != 0.0

}
