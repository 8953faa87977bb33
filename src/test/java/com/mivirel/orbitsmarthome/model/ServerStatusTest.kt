package com.mivirel.orbitsmarthome.model

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** The launch's status check reads the service's status file into a ServerStatus. */
class ServerStatusTest {
    @Test
    fun readsTheStatusFileAndFallsBackForWhatIsMissing() {
        val maintenance = ServerStatus(JSONObject("""{"status":"partial_availability","message":"Slow","completion_eta":"2026-12-16T10:00:00Z"}"""))
        assertEquals(ServerStatus.Status.PARTIAL_AVAILABILITY, maintenance.status)
        assertEquals("Slow", maintenance.message)
        assertEquals(0L, maintenance.timeStamp.millis)          // no timestamp: the epoch

        assertEquals(ServerStatus.Status.OK, ServerStatus(JSONObject("{}")).status)
    }
}
