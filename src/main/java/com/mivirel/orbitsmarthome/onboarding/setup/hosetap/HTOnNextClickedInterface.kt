/*
 * Callbacks the host activity provides so setup screens can request a Program and advance.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.model.Program

interface HTOnNextClickedInterface {
    fun onRequestProgram(): Program
    fun onNextClicked(fragment: Fragment)
}
