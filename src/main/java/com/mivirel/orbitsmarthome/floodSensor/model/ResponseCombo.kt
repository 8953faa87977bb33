/*
 * Pairs a request value with the Retrofit response of the same type.
 */
package com.mivirel.orbitsmarthome.floodSensor.model

import retrofit2.Response

data class ResponseCombo<T>(val request: T, val response: Response<T>)
