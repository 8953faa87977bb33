/*
 * Loads the country list from the raw countries resource the first time a Context is supplied,
 * then caches it in the singleton's list so later calls skip the file. getCountryForCode runs a
 * linear scan over that list, and with no Context and an empty cache both functions come back with
 * nothing.
 */
package com.mivirel.orbitsmarthome.model

import android.content.Context

import com.mivirel.orbitsmarthome.R

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

import org.json.JSONArray
import org.json.JSONException

object Countries {

    /**
     * The cache is filled once, but the isNotEmpty check means a load that yields no entries is
     * tried again on the next call.
     */
    private val mOrbitCountries = ArrayList<Country>()
    var currentCode = "US"

    fun getCountries(context: Context?): List<Country> {
        context?.let {
            if (mOrbitCountries.isNotEmpty()) {
                return mOrbitCountries
            }
            val inputStream = context.resources.openRawResource(R.raw.countries)
            val writer: Writer = StringWriter()
            // Reads in 1024-char chunks until read returns -1; an IOException stops reading, and
            // parsing then continues with whatever text was already gathered.
            val buffer = CharArray(1024)
            try {
                val reader: Reader = BufferedReader(
                    InputStreamReader(inputStream, "UTF-8")
                )
                var n: Int
                while (reader.read(buffer).also { n = it } != -1) {
                    writer.write(buffer, 0, n)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val json = writer.toString()
            // JSONArray's constructor throws JSONException if the text is not a JSON array, and
            // nothing here catches it.
            val countriesArray = JSONArray(json)
            for (i in 0 until countriesArray.length()) {
                try {
                    // optJSONObject yields null for a non-object entry, which Country accepts and
                    // leaves with all fields null; entries missing a required key throw and are
                    // skipped.
                    mOrbitCountries.add(Country(countriesArray.optJSONObject(i)))
                } catch (ignored: JSONException) {
                }
            }
            return mOrbitCountries
        }
        return mOrbitCountries
    }

    fun getCountryForCode(cca2: String, context: Context?): Country? {
        getCountries(context).forEach { country ->
            if (country.cCA2Code == cca2) {
                return country
            }
        }
        return null
    }
}
