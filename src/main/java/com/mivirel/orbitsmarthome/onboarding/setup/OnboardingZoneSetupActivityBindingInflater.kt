/*
 * Supplies, as a no-argument function, the onboarding setup activity's view binding, inflated with
 * that activity's layout inflater.
 */
package com.mivirel.orbitsmarthome.onboarding.setup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.mivirel.orbitsmarthome.databinding.ActivityOnboardingSetupBinding

class OnboardingZoneSetupActivityBindingInflater(private val activity: AppCompatActivity) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return ActivityOnboardingSetupBinding.inflate(activity.layoutInflater)
    }

}
