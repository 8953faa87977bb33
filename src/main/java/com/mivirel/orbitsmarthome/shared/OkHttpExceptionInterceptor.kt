package com.mivirel.orbitsmarthome.shared

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Turns any exception thrown while a request runs into an IOException, so it reaches the caller as
 * a failed request instead of ending the client's thread.
 */
class OkHttpExceptionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e)
        }
    }
}
