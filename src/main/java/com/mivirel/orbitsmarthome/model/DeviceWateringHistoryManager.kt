package com.mivirel.orbitsmarthome.model

import android.os.Handler
import android.os.HandlerThread
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.shared.FileUtils
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.getSettingDefault
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.SortedSet
import java.util.concurrent.ConcurrentHashMap
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Caches the watering history of a single device on disk and in memory.
 * Metadata entries look like { "date": ..., "format_version": ..., "url": ..., "version": ... }
 */
class DeviceWateringHistoryManager private constructor(val deviceId: String) {

    val wateringHistory = WateringHistory()   //figured out from the history itself

    private val baseDirectory: File = FileUtils.getFile(
        OrbitApplication.context.cacheDir,
        deviceId.lowercase(Locale.getDefault())
    )
    /**
     * Both maps are keyed by start-of-day dates. They are concurrent because the write thread
     * iterates metadataCache while callers change it.
     */
    private val metadataCache: MutableMap<DateTime, Entry>
    private val wateringHistoryCache: MutableMap<DateTime, DeviceWateringHistory>

    //get Date of the oldest entry in the metadata
    val oldestDate: DateTime
        get() = metadataCache.keys.minOrNull() ?: Utilities.nowAsterisk

    /**
     * Must come after wateringHistory and baseDirectory and before writeHandler. loadCache uses
     * the first two, and it must not post a metadata write, because the handler does not exist
     * yet.
     */
    init {
        metadataCache = ConcurrentHashMap()
        wateringHistoryCache = ConcurrentHashMap()
        loadCache()
    }

    private val writeHandler: Handler

    init {
        val writeThread = HandlerThread("DeviceHistoryManager-$deviceId")
        writeThread.start()
        writeHandler = Handler(writeThread.looper)
    }

    /**
     * Delete Entries not in given list
     */
    fun deleteEntriesAllExcluding(keepEntries: SortedSet<Entry>) {
        deleteEntriesWithoutFile()
        val saveDates = HashSet<DateTime>()
        for (entry in keepEntries) {
            saveDates.add(entry.date)
        }
        // Keys are normalised the same way as Entry.date, which is already at start of day, so
        // both sides compare equal.
        val deleteDates = metadataCache.keys
            .map { it.withTimeAtStartOfDay() }
            .filter { it !in saveDates }

        for (dt in deleteDates) {
            metadataCache.remove(dt)
            FileUtils.deleteFile(getFileForDate(dt))
        }
    }

    private fun deleteEntriesWithoutFile() {
        metadataCache.keys
            .map { it.withTimeAtStartOfDay() }
            .forEach {
                if (!getFileForDate(it).exists()) {
                    metadataCache.remove(it)
                }
            }
    }

    fun isEntryAlreadyCached(latestEntry: Entry): Boolean {
        val existing = metadataCache[latestEntry.date.withTimeAtStartOfDay()]
        // Uses Entry ordering: version first, then date, then format version. An equal or newer
        // cached entry wins.
        return existing != null && existing >= latestEntry
    }

    /**
     * save enry to cache
     */
    fun cacheEntry(entry: Entry, jsonObject: JSONObject) {
        //read the history item
        if (isEntryAlreadyCached(entry)) return

        val history: DeviceWateringHistory = try {
            DeviceWateringHistory(jsonObject, entry.date)
        } catch (e: JSONException) {
            return
        }

        //don't cache anything with the wrong device in it
        if (history.timer.id != deviceId) { return }

        //don't cache anything where the cache date and thereal date dont match
        if (!Utilities.areInSameDay(history.date, entry.date)) { return }

        // The memory cache is updated before the disk write, so this history is served even if the
        // file write fails.
        val date = entry.date.withTimeAtStartOfDay()
        wateringHistoryCache[date] = history

        if (history.wateringHistoryEvent.deviceId != null) {
            wateringHistory.addEvent(entry.date.withTimeAtStartOfDay(), history.wateringHistoryEvent)
        }

        // remove the "raw" key
        jsonObject.optJSONObject("weather")?.remove("raw")

        // write cache to disk
        writeJSONtoDisk(entry.date, jsonObject)

        //Store the metadata.  This also triggers a background write to disk of the metadata
        addMetadataEntry(entry)
    }

    /**
     * Read the watering history for a date.
     * This memory caches all requests
     */
    fun getForDate(date: DateTime): DeviceWateringHistory? {
        // triple check we do not re assign the list without moving zone
        // if these do not match we will leak ugly duplicates
        val converted = date.withZoneRetainFields(DateTimeZone.UTC)
        // Keeping the wall-clock fields in UTC makes a local date map to the same key that
        // getDateFromString produces.
        val finalDate = converted.withTimeAtStartOfDay()

        // look for memory entry
        val memoryCacheEntry: DeviceWateringHistory? = wateringHistoryCache[finalDate]
        if (memoryCacheEntry != null) {
            return memoryCacheEntry
        }

        // look for disk cache
        val diskCacheEntry: DeviceWateringHistory? = readEntryForDate(finalDate)

        if (diskCacheEntry != null) {
            wateringHistoryCache[finalDate] = diskCacheEntry
        }

        return diskCacheEntry
    }

    private fun readEntryForDate(date: DateTime): DeviceWateringHistory? {
        try {
            val file = getFileForDate(date)
            val json = FileUtils.readString(file)

            // turn json into an object
            val obj = JSONObject(json)

            // remove the "raw" key
            obj.optJSONObject("weather")?.remove("raw")?.let {
                // write cache to disk
                writeJSONtoDisk(date, obj)
            }

            //load completed
            return DeviceWateringHistory(obj, date)

        } catch (e: IOException) {
            // A missing or unreadable file yields null, and nothing is memory cached for it.
            return null
        } catch (e: JSONException) {
            return null
        }

    }

    private fun writeJSONtoDisk(date: DateTime, obj: JSONObject) {
        try {

            val file = getFileForDate(date)
            val json = obj.toString()

            FileUtils.writeString(file, json)
        } catch (e: IOException) {
            // nothing to do
        } catch (e: JSONException) {
            // nothing to do
        }

    }

    /**
     * append the new entry to the cached metadata
     * This also triggers a write of the metadata
     */
    private fun addMetadataEntry(entry: Entry): Boolean {
        if(isEntryAlreadyCached(entry)) return false // if it is already in cache don't write it
        // Keys are start of day, so a newer entry for the same day replaces the older one.
        metadataCache[entry.date.withTimeAtStartOfDay()] = entry //replaces old entry as needed

        // write to disk
        writeMetadataToFile()
        return true
    }

    /**
     * This is called any time changes are made to the metadata
     * It uses a background thread to write to disk
     */
    private fun writeMetadataToFile() {
        // Debounce: each change cancels the pending write and schedules a new one 1 s later, so a
        // burst of changes produces one write. The map is read when the write runs, so it holds
        // the latest state.
        writeHandler.removeCallbacksAndMessages(null)
        writeHandler.postDelayed({
            val array = JSONArray()
            // Array order follows the map's iteration order, not date order.
            for ((i, item) in metadataCache.entries.withIndex()) {
                array.put(i, item.value.jsonObject)
            }
            try {
                val file = getFile(FORMAT_VERSION_FILE_NAME)
                val json = array.toString()
                FileUtils.writeString(file, json)
            } catch (e: IOException) {
                // write failures are ignored
            }
        }, 1000L)
    }

    /**
     * Read the metadata from disk
     */
    private fun loadCache() {
        metadataCache.clear()
        val json = try {
            val file = getFile(FORMAT_VERSION_FILE_NAME)

            if (!file.exists()) { return }

            val jsonStr = FileUtils.readString(file)
            JSONArray(jsonStr)
        } catch (e: IOException) {
            return
        } catch (e: JSONException) {
            return
        }

        val count = json.length()
        for (i in 0 until count) {
            val obj = json.optJSONObject(i)
            val table = Entry(obj)

            //save table
            metadataCache[table.date] = table

            //load the history for this entry from disk
            if(!wateringHistoryCache.containsKey(table.date)) {
                val history = readEntryForDate(table.date)
                if(history != null) {
                    wateringHistoryCache[table.date] = history
                    wateringHistory.addEvent(table.date, history.wateringHistoryEvent)
                } else {
                    // An entry whose file cannot be read is dropped from metadata.
                    metadataCache.remove(table.date)
                }
            }
        }
    }

    /**
     * Ends the write thread once any pending metadata write has run.
     */
    private fun quitWriteThread() {
        writeHandler.postDelayed({ writeHandler.looper.quitSafely() }, 1000L)
    }

    private fun getFileForDate(date: DateTime): File {
        // File name pattern "YYYY-MM-dd.json", taken in the date's own zone.
        val dateFormatted = String.format("%s.json", getDateFormatted(date))
        return getFile(dateFormatted)
    }

    private fun getFile(vararg pathComponents: String): File {
        return FileUtils.getFile(baseDirectory, *pathComponents)
    }

    class Entry(val jsonObject: JSONObject): Comparable<Entry> {
        val date: DateTime
        val url: String
        private val formatVersion: Int
        val version: DateTime

        init {
            var temp = getDateFromString(jsonObject.optString(DATE_KEY, ""))
            date = if (temp != null) {
                temp = temp.withTimeAtStartOfDay()
                temp
            } else {
                // A missing or unparseable date falls back to the epoch.
                DateTime(0)
            }
            url = jsonObject.optString(URL_KEY)
            formatVersion = jsonObject.optInt(FORMAT_VERSION_KEY, 0)
            // An absent version passes null to DateTime, which Joda treats as the current time.
            // Such an entry therefore sorts as newer than entries with an older version.
            version = DateTime(jsonObject.optString(LAST_UPDATED_KEY, "")
                    .takeIf { it.isNotEmpty() },
                DateTimeZone.UTC)
        }

        override fun compareTo(other: Entry): Int {
            var compare = version.compareTo(other.version)
            if (compare != 0) {
                return compare
            }
            compare = date.compareTo(other.date)
            if (compare != 0) {
                return compare
            }
            return formatVersion.compareTo(other.formatVersion)
        }
    }

    companion object {
        private val managers = ConcurrentHashMap<String, DeviceWateringHistoryManager>()

        /**
         * Get the single device manager for a specific device
         */
        @Synchronized
        @JvmStatic
        fun getManager(deviceId: String) = managers.getSettingDefault(deviceId, ::DeviceWateringHistoryManager)

        @JvmStatic
        fun clearAllManagers() {
            // Only forgets the instances. Cached files stay on disk and are reloaded by the next
            // manager.
            managers.values.forEach { it.quitWriteThread() }
            managers.clear()
        }
    }
}
