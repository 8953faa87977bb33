/*
 * Builds OkHttp requests for the Orbit API and sends them asynchronously, handing each reply to
 * JsonResponseHandler. Callers make a body with createJsonBody or createMoveJsonBody and get a
 * builder with headers from createBuilder. They then pass the builder to executeJsonRequest, which
 * picks the shared parallel client or the one-at-a-time client.
 */
package com.mivirel.orbitsmarthome.model.networking

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mivirel.orbitsmarthome.model.Model

import okhttp3.Dispatcher
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal object OrbitHttpClient {

    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()
    private val JSON_MOVE_MEDIA_TYPE = "application/x-www-form-urlencoded; charset=utf-8".toMediaTypeOrNull()

    /**
     * inOrderClient is derived from this client with newBuilder, so both share its connection pool
     * and settings apart from the dispatcher.
     */
    private val client = OkHttpClient()

    /**
     * Runs its calls one at a time, in the order they were made, each reply handled before the next call starts.
     */
    private val inOrderClient = client.newBuilder().dispatcher(Dispatcher().apply { maxRequests = 1 }).build()

    @JvmStatic
    fun createJsonBody(jsonObject: JSONObject): RequestBody {
        return jsonObject.toString().toRequestBody(JSON_MEDIA_TYPE)
    }

    @JvmStatic
    fun createMoveJsonBody(jsonObject: JSONObject): RequestBody {
        // The body text is still the JSON string; only the declared content type is
        // form-urlencoded.
        return jsonObject.toString().toRequestBody(JSON_MOVE_MEDIA_TYPE)
    }

    @JvmStatic
    fun createBuilder(url: HttpUrl, apiKey: String?): Request.Builder {
        val builder = Request.Builder().url(url)
        return addHeaders(builder, apiKey)
    }

    @JvmStatic
    fun createBuilder(url: String, apiKey: String?): Request.Builder {
        val builder = Request.Builder().url(url)
        return addHeaders(builder, apiKey)
    }

    private fun addHeaders(builder: Request.Builder, apiKey: String?): Request.Builder {
        // With a null key the request carries only the orbit-app-id header.
        if (apiKey != null) {
            builder.addHeader("orbit-api-key", apiKey)
        }
        builder.addHeader("orbit-app-id", Model.getAppId())
        return builder
    }

    /*
        The callback only receives the parsed JSON body (plus the Date header), not the full
        HTTP response.
     */
    @JvmStatic
    fun executeJsonRequest(builder: Request.Builder, callback: Networker.NetworkerCallback, inOrder: Boolean = false) {
        val request = builder.build()
        val call = (if (inOrder) inOrderClient else client).newCall(request)
        // The Firebase Performance wrapper enqueues the call and records its timing, and the
        // handler then runs on an OkHttp worker thread rather than the main thread.
        FirebasePerfOkHttpClient.enqueue(call, JsonResponseHandler(callback))
    }

}
