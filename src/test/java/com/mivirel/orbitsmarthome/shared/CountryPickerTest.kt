/*
 * Drives the country picker of a device's address from the signed-in app's settings, as a user
 * would: open the address screen, search the country list, pick a row, then leave the form. Each
 * step waits through AppHost, so the screens must be opened in this order before the country field
 * exists to tap. The test passes only once the server's copy of the device carries the picked
 * country code.
 */
package com.mivirel.orbitsmarthome.shared

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mivirel.orbitsmarthome.AppHost
import com.mivirel.orbitsmarthome.AppTestRunner
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job: pick a country for a device's address (device settings, address, country); the server then holds it. */
@RunWith(AppTestRunner::class)
@Config(shadows = [AlphaBitmapOnHost::class])
class CountryPickerTest {
    @Test
    fun aCountryFoundBySearchBecomesTheDevicesCountry() {
        // "Front yard" is the timer that SignedInApp.start creates, so it is always in the device
        // list.
        val home = SignedInApp.openSettings(R.id.settings_devices)
        SignedInApp.clickText(home, "Front yard")
        SignedInApp.click(home, R.id.settings_devices_address)
        SignedInApp.click(home, R.id.postal_country_text_field)

        // The search matches the English name, whatever name the row shows; an emptied search shows all again.
        val search = home.findViewById<Toolbar>(R.id.country_toolbar).menu.findItem(R.id.search_item)
        // The search view exists only once the menu item is expanded, and type() reads it through
        // the item's actionView.
        search.expandActionView()
        val list = home.findViewById<RecyclerView>(R.id.country_recycler)
        // Sets the query without submitting it, waits a fixed 300 ms (the predicate never turns
        // true), then counts the adapter's rows.
        fun type(query: String): Int {
            (search.actionView as SearchView).setQuery(query, false)
            AppHost.runUntil(300) { false }
            return list.adapter!!.itemCount
        }
        assertEquals(2, type("aus"))
        // An empty query must bring back exactly as many rows as the Model has countries.
        assertEquals(Model.getInstance().getCountries(home).size, type(""))
        assertEquals("United States", list.getChildAt(0).findViewById<TextView>(R.id.holder_country_name).text.toString())
        // The row's text is compared with the Model's name for "AT", not with a fixed string, so
        // the check holds whatever name the row shows.
        val austria = Model.getInstance().getCountryForCode("AT", home)!!
        assertEquals(1, type("austria"))
        assertEquals(austria.name, list.getChildAt(0).findViewById<TextView>(R.id.holder_country_name).text.toString())
        // Only one row remains, so child 0 is the Austria row.
        list.getChildAt(0).performClick()
        AppHost.runUntil(300) { false }

        assertEquals(austria.name, home.findViewById<TextView>(R.id.postal_country_text_field).text.toString())
        home.findViewById<EditText>(R.id.postal_code_text_field).setText("1010")
        home.onBackPressed()                                        // back confirms the address
        // The device edited here is the active timer, and its server copy is polled until the
        // country reads "AT".
        val id = Model.getInstance().activeTimerId!!
        assertTrue(AppHost.runUntil { SignedInApp.serverDevice(id).optJSONObject("address")?.optString("country") == "AT" })
    }
}
