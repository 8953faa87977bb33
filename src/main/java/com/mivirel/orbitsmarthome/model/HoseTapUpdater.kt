/*
 * Declares one entry point for starting an update, with progress reported to an optional callback.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.model.bluetooth.UpdateInfo
import com.mivirel.orbitsmarthome.model.bluetooth.UpdateProgressCallback

interface HoseTapUpdater {

    /**
     * The callback may be null, so implementations must run the update without progress reports.
     */
    fun startUpdateProcess(updateInfo: UpdateInfo, callback: UpdateProgressCallback?)

}
