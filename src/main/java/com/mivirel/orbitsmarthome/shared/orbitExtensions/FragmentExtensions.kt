package com.mivirel.orbitsmarthome.shared.orbitExtensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.shared.OrbitFragment

/**
 * Shows the fragment with fade in animation
 */
fun Fragment.showFragment(@IdRes id: Int, fragment: Fragment) {
    // Uses the child manager, so id must be a container inside this fragment's view. Every call
    // adds a back-stack entry.
    childFragmentManager.beginTransaction()
        .replace(id, fragment)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .addToBackStack(null)
        .commit()
}

/**
 * 获取bundle中的boolean参数
 */
fun Fragment.getBooleanArg(key: String, defaultValue: Boolean = false): Boolean {
    // The default is returned both when there are no arguments and when the key is absent.
    return arguments?.getBoolean(key, defaultValue) ?: defaultValue
}

/**
 * 获取bundle中的string参数
 */
fun Fragment.getStringArg(key: String, defaultValue: String? = null): String? {
    return arguments?.getString(key, defaultValue) ?: defaultValue
}

/**
 * 获取bundle中的int参数
 */
fun Fragment.getIntArg(key: String, defaultValue: Int = -1): Int {
    return arguments?.getInt(key, defaultValue) ?: defaultValue
}

/**
 * 获取bundle中的int数组参数
 */
fun Fragment.getIntArrayArg(key: String, defaultValue: IntArray = IntArray(0)): IntArray {
    // No default is passed to the bundle, so a missing key or a null array falls back through the
    // elvis.
    return arguments?.getIntArray(key) ?: defaultValue
}

/**
 * 获取bundle中的string数组参数
 */
fun Fragment.getStringArrayArg(key: String, defaultValue: Array<String> = arrayOf()): Array<String> {
    return arguments?.getStringArray(key) ?: defaultValue
}

/**
 * Get the device name of fragment
 *
 * @see deviceTypeStringResource
 */
fun OrbitFragment.getDeviceName(): String {
    // Falls back to the generic device string when this fragment has no device.
    return getString(device?.deviceTypeStringResource ?: R.string.device)
}

/**
 * Get the device name of given device ([device])
 *
 * @param device The device to get name for
 *
 * @see deviceTypeStringResource
 */
fun OrbitFragment.getDeviceName(device: Device?): String {
    return getString(device?.deviceTypeStringResource ?: R.string.device)
}
