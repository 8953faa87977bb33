/*
 * Loads OTA firmware images into memory once, on first access to this object, and keeps them in a
 * map from image name to bytes. The map holds a bundled test image plus every file in the "Orbit"
 * folder of the app's external files directory whose name fits the pattern. ALL_VERSIONS is the
 * sorted list of the map's keys, and getVersionData looks up bytes by key. Files added to the
 * folder after the first access are not seen.
 */
package com.mivirel.orbitsmarthome.shared

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.bluetooth.debug.BTLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * This class reads firmware images from the "Orbit" directory in external storage.
 * The versions list is expected to be of the following name format: "<device name>_<version>"
 * with an optional ".bin" extension.
 */
object OtaImageFetcher {

    /**
     * 100 * 1024 = 102400 bytes. This cap applies only to the bundled resource; files on disk are
     * read whatever their size.
     */
    private const val MAX_FIRMWARE_SIZE = 100 * 1024

    /** template: FFFF_1234.bin  */
    private var sVersionData: ConcurrentMap<String, ByteArray?> = ConcurrentHashMap()
    /**
     * Map keys in plain string order, e.g. "HT31_0015" before "HT31_0100", and uppercase names
     * before lowercase ones.
     */
    val ALL_VERSIONS: Array<String?>

    /**
     * The map has to be filled before its keys are sorted, so these two steps stay in this order.
     */
    init {
        // Pattern: letters and digits, an underscore, exactly four digits, then an optional
        // ".bin". "HT31_0015.bin" and "HT31_0015" match; "HT31_15.bin" does not.
        sVersionData = getFilesWithPrefix("^[a-zA-Z0-9]+_[0-9]{4}(\\.bin){0,1}$")
        ALL_VERSIONS = getSortedVersionNumbers(sVersionData.keys)
    }

    /**
     * Despite its name, the parameter is a regex that must match the whole file name.
     */
    private fun getFilesWithPrefix(prefix: String): ConcurrentMap<String, ByteArray?> {
        val files: ConcurrentMap<String, ByteArray?> = ConcurrentHashMap()
        // Bundled OTA test image.
        files["ht31_otatestimage_0000.bin"] = loadResource(R.raw.ht31_otatestimage_0000, MAX_FIRMWARE_SIZE)

        // Is null when external storage is unavailable; the map then holds only the bundled image.
        val folder = OrbitApplication.context.getExternalFilesDir(null)
        folder?.run {
            val fwFolder = FileUtils.getFile(folder, "Orbit")
            if (fwFolder.exists()) {
                for (file in fwFolder.listFiles() ?: emptyArray()) {
                    val filename = file.name
                    if (file.isDirectory) continue
                    if (filename.matches(Regex(prefix))) {
                        // filename likely looks like: "HT31_0015.bin"
                        // version always starts after the last underscore and then is the version
                        // number until an optional file extension.
                        val extensionIndex = filename.lastIndexOf('.').let { if (it < 0) filename.length else it }
                        val versionStr = filename.substring(filename.lastIndexOf('_') + 1, extensionIndex)
                        try {
                            // A version that does not parse as an integer is logged and its file
                            // is skipped.
                            Integer.parseInt(versionStr)
                        } catch (e: NumberFormatException) {
                            BTLog.log("Invalid version number: %s", versionStr)
                            continue
                        }
                        try {
                            val fileBytes = FileUtils.readBytes(file)
                            // "HT31_0015" and "HT31_0015.bin" share one key, so whichever is
                            // listed later overwrites the other.
                            files[filename.substring(0, extensionIndex)] = fileBytes
                        } catch (e: IOException) {
                            // A file that cannot be read is left out; the other files are still
                            // loaded.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return files
    }

    private fun getSortedVersionNumbers(versions: Set<String>): Array<String?> {
        val sorted: MutableList<String> = ArrayList(versions)
        Collections.sort(sorted)

        // Copies the sorted keys in the same order into the array type that ALL_VERSIONS exposes.
        val ret = arrayOfNulls<String>(sorted.size)
        run {
            var i = 0
            val versionsLength: Int = sorted.size
            while (i < versionsLength) {
                ret[i] = sorted[i]
                i++
            }
        }
        return ret
    }

    /**
     * Returns null for resource id 0, for a resource whose reported size exceeds maxSize, or on a
     * read error. The stream is closed in every case.
     */
    private fun loadResource(res: Int, maxSize: Int): ByteArray? {
        if (res == 0) {
            return null
        }
        val ins: InputStream = OrbitApplication.context.resources.openRawResource(res)
        val outs = ByteArrayOutputStream()
        try {

            if (ins.available() > maxSize) {
                return null
            }
            val buffer = ByteArray(1024)
            while (true) {
                // Reads in 1 KiB chunks until read returns -1 at end of stream.
                val l = ins.read(buffer, 0, 1024)
                if (l < 0) {
                    break
                }
                outs.write(buffer, 0, l)
            }
            outs.flush()
            return outs.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                ins.close()
            } catch (e: IOException) {
            }
        }
        return null
    }

    /**
     * Disk images are found by name without ".bin", but the bundled one keeps its suffix. Returns
     * null for an unknown name or a bundled image that exceeded the cap.
     */
    @Synchronized
    fun getVersionData(version: String): ByteArray? {
        return sVersionData[version]
    }
}
