/*
 * Receives update progress as chunk counts and a final integer status.
 */
package com.mivirel.orbitsmarthome.model.bluetooth

interface UpdateProgressCallback {
    fun onProgressFinished(status: Int)
    fun onProgressUpdated(chunksSent: Int, totalChunks: Int)
}
