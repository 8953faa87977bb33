/*
 * Holds the minimum password length and a two-state password visibility flag.
 */
package com.mivirel.orbitsmarthome.shared

object PasswordVisibilityToggleUtils {
    const val MINIMUM_PASSWORD_LENGTH = 8
    enum class PasswordVisibility{
        NOT_VISIBLE,
        VISIBLE
    }
}
