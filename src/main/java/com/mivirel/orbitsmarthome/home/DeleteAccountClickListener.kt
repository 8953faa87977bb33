/*
 * On click, asks the shared model to delete its current user, then relaunches the app when the
 * request finishes, whether or not it succeeded.
 */
package com.mivirel.orbitsmarthome.home

import android.view.View
import com.mivirel.orbitsmarthome.model.Model

class DeleteAccountClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val model = Model.getInstance()
        model.deleteUser(activity, model.user, object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, message: String?) {
                activity.relaunchApp()
            }
        })
    }
}
