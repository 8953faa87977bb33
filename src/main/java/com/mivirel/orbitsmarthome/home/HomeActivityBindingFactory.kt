/*
 * Supplies the home screen's view binding on demand; each call inflates a new ActivityHomeBinding
 * with the given activity's layout inflater.
 */
package com.mivirel.orbitsmarthome.home

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.mivirel.orbitsmarthome.databinding.ActivityHomeBinding

class HomeActivityBindingFactory(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return ActivityHomeBinding.inflate(activity.layoutInflater)
    }
}
