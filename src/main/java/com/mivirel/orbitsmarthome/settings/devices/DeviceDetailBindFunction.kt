/*
 * Function object that binds an already inflated view to FragmentDevicesEditBinding, usable
 * wherever a (View) -> binding function is expected.
 */
package com.mivirel.orbitsmarthome.settings.devices

import android.view.View
import com.mivirel.orbitsmarthome.databinding.FragmentDevicesEditBinding

object DeviceDetailBindFunction : (View) -> FragmentDevicesEditBinding {
    override fun invoke(view: View): FragmentDevicesEditBinding {
        return FragmentDevicesEditBinding.bind(view)
    }
}
