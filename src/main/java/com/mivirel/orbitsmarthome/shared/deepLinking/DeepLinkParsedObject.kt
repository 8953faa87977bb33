/*
 * Holds the activity, optional fragment and parameter string resolved from a deep link.
 */
package com.mivirel.orbitsmarthome.shared.deepLinking

data class DeepLinkParsedObject(val activity: Class<*>?, var fragment: Class<*>? = null, var parameters: String = "")
