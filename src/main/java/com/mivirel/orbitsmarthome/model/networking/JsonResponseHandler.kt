/*
 * Turns one OkHttp reply into a single Networker.NetworkerCallback call with a success flag, a
 * JSONObject and an error string. JSON objects pass through and arrays are wrapped. Any other JSON
 * value, or a read or parse error, becomes error text. After that, the Date header is copied into
 * the object.
 */
package com.mivirel.orbitsmarthome.model.networking

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

internal class JsonResponseHandler(private val mCallback: Networker.NetworkerCallback) : Callback {

    override fun onResponse(call: Call, response: Response) {
        var jsonObject: JSONObject? = null
        var errorResponse: String? = null

        response.body?.let {
            try {
                val bodyString = it.string()
                // An empty body makes nextValue throw, so errorResponse then holds the exception
                // text instead of a parsed value.
                val `object` = JSONTokener(bodyString).nextValue()

                if (`object` is JSONObject) {
                    jsonObject = `object`
                } else if (`object` is JSONArray) {
                    // Arrays are wrapped so callers always receive a JSONObject
                    jsonObject = JSONObject()
                    jsonObject!!.put(NetworkConstants.SERVER_NAME_GET_ALL_JSON, `object`)
                } else {
                    errorResponse = bodyString
                }
            } catch (e: IOException) {
                errorResponse = e.toString()
            } catch (e: JSONException) {
                errorResponse = e.toString()
            }

        }

        val dateString = response.header("Date")
        if (jsonObject != null && dateString != null) {
            try {
                jsonObject!!.put("Date", dateString)
            } catch (e: JSONException) {
            }

        }

        // The flag depends only on the status and on the body being present. A 2xx reply with a
        // non-JSON body still reports true with a null object, and a 4xx reply with a JSON body
        // reports false with the object filled.
        val success = response.isSuccessful && response.body != null
        mCallback.onNetworkRequestFinished(success, jsonObject, errorResponse)
    }

    override fun onFailure(call: Call, e: IOException) {
        NetworkConstants.toggleIsDNSWorking()
        mCallback.onNetworkRequestFinished(false, null, e.localizedMessage)
    }
}
