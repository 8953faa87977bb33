/*
 * Lets an implementer report one integer device type for onboarding.
 */
package com.mivirel.orbitsmarthome.onboarding

interface OnboardingFragmentHandler {
    fun getOnboardingDeviceType(): Int
}
