package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

/**
 * The answer to a session (sign-in) request, as UserSession holds it. No caller reads a field of
 * it.
 */
class SessionResponse
