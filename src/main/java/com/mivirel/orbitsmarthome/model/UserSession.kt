/*
 * Keeps the signed-in user's session response as shared, mutable state reachable from anywhere in
 * the app.
 */
package com.mivirel.orbitsmarthome.model

import com.mivirel.orbitsmarthome.kotlinModel.dataClasses.SessionResponse

object UserSession {
    private const val USER_ID_KEY = "user id"
    private const val USER_API_KEY_PREFS = "api prefs"
    private const val USER_API_KEY_KEY = "api key"

    /**
     * Null until a session is assigned.
     */
    var session: SessionResponse? = null

    fun login(username: String, password: String, callback: Model.ModelNetworkCallback?) {

    }
}
