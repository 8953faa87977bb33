/*
 * Keeps a set of location names in private SharedPreferences and merges it with flood-sensor room
 * locations and caller-supplied names. The result is a sorted, de-duplicated list followed by the
 * string-array defaults not already in it. saveLocation reads the stored set, adds the name to a
 * copy and writes the copy back.
 */
package com.mivirel.orbitsmarthome.shared.utils

import android.content.Context
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model

object LocationHandler {
    private const val FS_PREFERENCES = "FS_PREFERENCES"
    private const val FS_LOCATIONS = "FS_LOCATIONS"

    private val sp by lazy {
        OrbitApplication.context.getSharedPreferences(FS_PREFERENCES, Context.MODE_PRIVATE)
    }

    fun saveLocation(location: String) {
        val locations = getLocations() ?: HashSet()

        // A duplicate name returns before any editor is opened, so nothing is written.
        if (locations.contains(location)) return

        sp?.edit()?.apply {
            // A mutable copy is written instead of adding to the set that getStringSet returned.
            locations.toMutableSet().let {
                it.add(location)
                putStringSet(FS_LOCATIONS, it)
            }
            apply()
        }
    }

    fun getLocations(): Set<String>? {
        return sp?.getStringSet(FS_LOCATIONS, null)
    }

    fun getAllLocations(currentLocations: Collection<String> = emptyList()): MutableList<String> {
        val locations = HashSet<String>().apply {
            addAll(Model.getInstance().allFloodSensors.map { it.roomLocation })
            addAll(getLocations()?.asSequence() ?: emptySequence())
            addAll(currentLocations)
        }.asSequence()
            .filter { it.isNotBlank() }
            .sorted()
            .toMutableList()

        // Default locations are appended after the sorted known ones
        OrbitApplication.context.resources.getStringArray(R.array.device_location_array).forEach {
            if (!locations.contains(it)) locations.add(it)
        }

        return locations
    }
}
