/*
 * Click listener that sends a back press to an activity it holds only weakly, so it does not keep
 * the activity alive. Clicks do nothing once that activity is gone or destroyed, or if it was
 * null.
 */
package com.mivirel.orbitsmarthome.shared

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

class FragmentNavigationOnClickListener(activity: Activity?): View.OnClickListener {

    private var mActivityWeakReference: WeakReference<Activity>? = null

    init {
        activity?.let {
            mActivityWeakReference = WeakReference(it)
        }
    }

    override fun onClick(v: View) {
        mActivityWeakReference?.get()?.let { act ->
            if (!act.isDestroyed) {
                act.onBackPressed()
            }
        }
    }

}
