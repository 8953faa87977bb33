/*
 * Offers assertion helpers that reduce each check to a boolean condition and pass it, with an
 * optional format message and arguments, to checkSuccess. isTrue and isFalse without a message
 * route through success, exists and isNull test for null, and fail always passes false.
 * checkSuccess has an empty body, so none of these calls throws, logs or changes program flow.
 */
package com.mivirel.orbitsmarthome.shared

import kotlin.jvm.JvmStatic

object Assert {

    private const val DEFAULT_ASSERTION_ERROR_MESSAGE = "[ASSERT] Assertion Failure"

    @JvmStatic
    fun isTrue(success: Boolean) {
        success(success, null)
    }

    @JvmStatic
    fun isTrue(success: Boolean, message: String?, vararg args: Any) {
       success(success, message, *args)
    }

    @JvmStatic
    fun isFalse(success: Boolean) {
        // Negates before delegating, so isFalse(false) reaches checkSuccess with true.
        success(!success, null)
    }

    @JvmStatic
    fun isFalse(success: Boolean, message: String?, vararg args: Any) {
        checkSuccess( !success, message, *args)
    }

    @JvmStatic
    fun success(success: Boolean) {
        success(success, null)
    }

    @JvmStatic
    fun success(success: Boolean, message: String?, vararg args: Any) {
        checkSuccess(success, message, *args)
    }

    @JvmStatic
    fun exists(obj:Any?){
        exists(obj, null)
    }

    @JvmStatic
    fun exists(obj:Any?, message: String?, vararg args: Any){
        checkSuccess(obj != null, message, *args)
    }

    @JvmStatic
    fun isNull(obj:Any?){
        isNull(obj, null)
    }

    @JvmStatic
    fun isNull(obj:Any?, message: String?, vararg args: Any){
        checkSuccess(obj == null, message, *args)
    }

    @JvmStatic
    fun fail(){
        fail(null)
    }

    @JvmStatic
    fun fail(message: String?, vararg args: Any){
        checkSuccess(false, message, *args)
    }

    /**
     * Every public method ends here. Because the body is empty, message and args are never
     * formatted or read.
     */
    private fun checkSuccess(success: Boolean, message: String?, vararg args: Any){
    }
}
