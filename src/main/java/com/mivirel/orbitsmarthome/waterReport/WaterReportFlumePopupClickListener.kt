/*
 * A click listener whose onClick ignores every click.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.view.View

internal object WaterReportFlumePopupClickListener : View.OnClickListener {
    override fun onClick(poppedUpView: View?) {
        //Do literally nothing
    }

}
