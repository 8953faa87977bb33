package com.mivirel.orbitsmarthome.home

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitTime
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder

/**
 * The rain delay buttons shared by the home message and running views.
 */
object HomeViewUtils {

    /**
     * Longer delays offered by the "more" button: hours and the button label.
     */
    private val MORE_RAIN_DELAYS = listOf(
        48 to R.string.home_rain_delay_2_days,
        72 to R.string.home_rain_delay_3_days,
        168 to R.string.home_rain_delay_7_days
    )

    /**
     * Sends a rain delay of the given hours to the active timer; 0 cancels the current delay.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun rainDelayClicked(hours: Int, context: Context) {
        Model.getInstance().sendRainDelay(OrbitTime.fromHours(hours))
    }

    /**
     * Offers the longer rain delays in a dialog.
     */
    @JvmStatic
    fun rainDelayPlusClicked(activity: FragmentActivity) {
        val builder = OrbitAlertDialogBuilder(activity, "Home", "Input", "rain_delay")
            .setTitle(R.string.home_rain_delay_more_title)
        for ((hours, label) in MORE_RAIN_DELAYS) {
            builder.addButton(label) { rainDelayClicked(hours, activity) }
        }
        builder.show()
    }

    /**
     * Shows a view that is hidden and hides one that is shown.
     */
    @JvmStatic
    fun swapVisibilityIfNotNull(view: View?) {
        view ?: return
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
