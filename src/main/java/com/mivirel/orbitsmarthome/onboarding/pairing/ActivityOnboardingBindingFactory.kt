/*
 * Supplies the onboarding screen's view binding on demand: each invoke inflates a new
 * ActivityOnboardingBinding from the activity's layout inflater.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import com.mivirel.orbitsmarthome.databinding.ActivityOnboardingBinding

private class ActivityOnboardingBindingFactory(private val activity: AppCompatActivity): () -> ViewBinding
{
    override fun invoke(): ViewBinding {
        return ActivityOnboardingBinding.inflate(activity.layoutInflater)
    }
}
