/*
 * Sends user properties and events to Firebase Analytics through
 * OrbitApplication.firebaseAnalytics. Every call uses a null-safe call on that instance, so
 * nothing is recorded and no error is raised while it is null. Sign-up and login events carry the
 * chosen enum constant's name under a method parameter. Error and button-press events carry a
 * single text parameter.
 */
package com.mivirel.orbitsmarthome.shared

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.mivirel.orbitsmarthome.OrbitApplication

object Analytics {
    private const val SIGN_UP = "sign_up"
    private const val LOGIN = "login"
    private const val LOGOUT = "logout"
    private const val ERROR = "Error"
    private const val BUTTON_PRESS = "ButtonPress"
    private const val BUTTON_TEXT = "ButtonText"
    private const val METHOD: String = "method"
    private const val DESCRIPTION = "Description"

    /**
     * Constant names are sent as the method values, so renaming them changes the recorded data.
     */
    enum class SignUpMethod {
        Email
    }

    enum class LoginMethod {
        Default
    }

    @JvmStatic
    fun setUserProperty(key: String, value: String) {
        OrbitApplication.firebaseAnalytics?.setUserProperty(key, value)
    }

    @JvmStatic
    fun setUserId(id: String?) {
        OrbitApplication.firebaseAnalytics?.setUserId(id)
    }

    @JvmStatic
    fun logSignUp(method: SignUpMethod) {
        val params = Bundle().apply {
            putString(METHOD, method.name)
        }
        logEvent(SIGN_UP, params)
    }

    @JvmStatic
    fun logLogin(method: LoginMethod) {
        val params = Bundle().apply {
            putString(METHOD, method.name)
        }
        logEvent(LOGIN, params)
    }

    @JvmStatic
    fun logLogout() {
        logEvent(LOGOUT)
    }


    @JvmStatic
    fun logEvent(key: String, params: Bundle? = null) {
        OrbitApplication.firebaseAnalytics?.logEvent(key, params)
    }

    @JvmStatic
    fun logEventError(description: String) {
        val params = Bundle().apply {
            putString(DESCRIPTION, description)
        }
        OrbitApplication.firebaseAnalytics?.logEvent(ERROR, params)
    }

    @JvmStatic
    fun logButtonPress(string: String) {
        val params = Bundle().apply {
            putString(BUTTON_TEXT, string)
        }
        OrbitApplication.firebaseAnalytics?.logEvent(BUTTON_PRESS, params)
    }
}
