/*
 * Sends the app's REST calls to its backend and reports the results back. Each public request
 * method builds a JSON body or query parameters and a URL from NetworkConstants, then hands a GET,
 * POST, PUT or DELETE builder to OrbitHttpClient, whose executeJsonRequest delivers the outcome
 * through NetworkerCallback. Binary downloads take a separate path: a one-off OkHttpClient whose
 * network interceptor wraps the body in ProgressResponseBody, so that BinaryResponseHandler's read
 * of the bytes also drives the progress callbacks. The object holds no state of its own, and only
 * device updates ask for ordered execution, through the inOrder flag of putRequest. Small helpers
 * check connectivity, probe a URL synchronously and parse clock times.
 */
package com.mivirel.orbitsmarthome.model.networking

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.model.Device
import com.mivirel.orbitsmarthome.model.DeviceAuthorization
import com.mivirel.orbitsmarthome.model.DeviceUtils2
import com.mivirel.orbitsmarthome.model.IntegrationConfiguration
import com.mivirel.orbitsmarthome.model.LandscapeDescription
import com.mivirel.orbitsmarthome.model.Mesh
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.model.Program
import com.mivirel.orbitsmarthome.model.User
import com.mivirel.orbitsmarthome.shared.Utilities
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object Networker {

    /**
     * Result contract for every JSON request here: each one ends in
     * OrbitHttpClient.executeJsonRequest, which is what invokes this callback.
     */
    interface NetworkerCallback {
        fun onNetworkRequestFinished(success: Boolean, response: JSONObject?, errors: String?)
    }

    /**
     * Util Methods
     */

    /**
     * Checks if the phone has a connection to the network
     *
     * @return true if connected, false if not
     */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        // Stays false when the lookup below throws, so any failure reads as "not connected".
        var isConnected = false

        // A null context falls back to the application context, so callers without one can still
        // ask.
        var ctx = context
        if (ctx == null) {
            ctx = OrbitApplication.context
        }
        try {
            // If both contexts are null, the !! throws a NullPointerException, which the catch
            // below absorbs, and the method returns false.
            val cm = ctx!!
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val networkInfo = cm.activeNetworkInfo
            // With no active network, activeNetworkInfo is null, which gives false rather than a
            // crash.
            isConnected = networkInfo != null && networkInfo.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isConnected
    }

    @JvmStatic
    fun isWebsiteUp(webUrl: String): Boolean {
        try {
            val url = URL(webUrl)
            // Wrapped by Firebase Performance so the probe's timing is recorded like the app's
            // other traffic.
            val urlc = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
            try {
                // Reading responseCode blocks the calling thread until the status line arrives.
                // Only exactly 200 counts as up, so a 204 or an unfollowed 301 returns false.
                if (urlc.responseCode == 200) {
                    return true
                }
            } finally {
                // Runs on both the return-true path and the fall-through, so the connection is
                // always released once opened.
                urlc.disconnect()
            }
        } catch (e: IOException) {
            // Unreachable hosts, timeouts and malformed URLs (MalformedURLException is an
            // IOException) all end here and yield false.
            e.printStackTrace()
        }

        return false
    }


    /**
     * Events Request
     */
    @JvmStatic
    fun sendUserFeedback(authToken: String?, message: String, callback: NetworkerCallback) {
        // The feedback body also carries the current user's id and the OS fields added by
        // generateFeedbackJSON.
        val userFeedbackData = generateFeedbackJSON(message)
        val requestBody = OrbitHttpClient.createJsonBody(userFeedbackData)
        postRequest(authToken, NetworkConstants.userFeedbackUrl, requestBody, callback)
    }

    /*
     *     Firebase Notification Requests
     */

    @JvmStatic
    fun sendGCMToken(apiKey: String?, gcmPayload: JSONObject, callback: NetworkerCallback) {
        // The payload is sent exactly as the caller built it. The key goes to the client builder
        // like any other api key.
        val payload = OrbitHttpClient.createJsonBody(gcmPayload)
        postRequest(apiKey, NetworkConstants.mobilePushSubscriptionUrl, payload, callback)
    }

    @JvmStatic
    fun deleteGCMToken(authToken: String?, tokenId: String, callback: NetworkerCallback) {
        deleteRequest(authToken, NetworkConstants.getDeleteGCMTokenUrl(tokenId), callback)
    }


    /*
     *     User Requests
     */

    @JvmStatic
    fun login(email: String?, password: String?, callback: NetworkerCallback) {
        // Produces {"session":{"email":..,"password":..}}; a null email or password is simply left
        // out by JSONObject.put.
        val sessionData = JSONObject()
        try {
            val data = JSONObject()
            data.put("email", email)
            data.put("password", password)
            sessionData.put("session", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody = OrbitHttpClient.createJsonBody(sessionData)
        // No api key is sent, because this request is what obtains one.
        postRequest(null, NetworkConstants.loginUrl, requestBody, callback)
    }

    @JvmStatic
    fun createUser(user: User, callback: NetworkerCallback) {
        // Account creation is also sent without a key; the body is whatever User.toJson returns.
        val userData = user.toJson()
        val requestBody = OrbitHttpClient.createJsonBody(userData)
        postRequest(null, NetworkConstants.createUserUrl, requestBody, callback)
    }

    @JvmStatic
    fun getUser(apiKey: String?, userId: String, callback: NetworkerCallback) {
        // getUser, updateUser and deleteUser share one URL and differ only by HTTP method.
        getRequest(apiKey, NetworkConstants.getUser(userId), callback)
    }

    @JvmStatic
    fun deleteUser(apiKey: String?, userId: String, callback: NetworkerCallback) {
        deleteRequest(apiKey, NetworkConstants.getUser(userId), callback)
    }

    /*
     *     MFI Device Request
     */

    @JvmStatic
    fun getMFICode(context: Context?, deviceMac: String, callback: NetworkerCallback) {
        getRequest(null, NetworkConstants.getMFICodeUrl(deviceMac), callback)
    }

    /*
     *     Firmware Image Requests
     */

    @JvmStatic
    fun getLatestDeviceImage(authToken: String?, deviceType: Int, respCallback: NetworkerCallback) {
        // The numeric type is mapped to a DeviceType, whose type string is lowercased and joined
        // with the fixed revision; a type "XY" would request "xy-0001".
        val deviceIdTag = DeviceUtils2.DeviceType.fromType(deviceType).type
        val revision = "0001"
        val url = NetworkConstants.getLastestDeviceImage(deviceIdTag.toLowerCase() + "-" + revision)
        getRequest(authToken, url, respCallback)
    }

    @JvmStatic
    fun getOtaUpdateImageList(apiKey: String?, deviceId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getOtaUpdateListUrl(deviceId), callback)
    }

    interface NetworkerBinaryCallback {

        fun onNetworkBinaryRequestFinished(responseObject: BinaryResponseObject)

        fun onNetworkBinaryProgressUpdated(bytesWritten: Long, totalBytesInDataObject: Long)
    }

    data class BinaryResponseObject(@JvmField val success: Boolean, val statusCode: Int, @JvmField val data: ByteArray?)

    private class BinaryResponseHandler(private val mCallback: NetworkerBinaryCallback?) : Callback {

        /**
         * Runs on an OkHttp worker thread once headers arrive, so the callback is also invoked off
         * the main thread.
         */
        override fun onResponse(call: Call, response: Response) {
            // With no one to hand the data to, the response is closed so its connection is
            // released without reading the body.
            if (mCallback == null) {
                response.close()
                return
            }

            // The request counts as a success only if it was successful AND a response body was read.
            var binaryData: ByteArray? = null
            val responseBody = response.body
            if (responseBody != null) {
                try {
                    // bytes() reads the whole body into memory and closes it. When the body is a
                    // ProgressResponseBody, the progress callbacks fire during this call.
                    binaryData = responseBody.bytes()
                } catch (e: IOException) {
                }
            }

            val isSuccess = response.isSuccessful && binaryData != null

            // The status code is passed on even on failure; a 404 with an error page gives success
            // false, statusCode 404 and data holding those page bytes.
            mCallback.onNetworkBinaryRequestFinished(BinaryResponseObject(isSuccess, response.code, binaryData))
        }

        override fun onFailure(call: Call, e: IOException) {
            if (mCallback != null) {
                // No HTTP status exists for a transport failure such as DNS or a timeout, so -1
                // marks that case.
                mCallback.onNetworkBinaryRequestFinished(BinaryResponseObject(false, -1, null))
            }
        }
    }

    @JvmStatic
    fun downloadOtaUpdateImage(url: String, callback: NetworkerBinaryCallback?) {
        // Goes straight to the URL with no api key and does not use OrbitHttpClient.
        downloadFileFromUrl(url, callback)
    }

    @JvmStatic
    fun updateUser(apiKey: String?, user: User, callback: NetworkerCallback) {
        val userData = user.toJson()
        val requestBody = OrbitHttpClient.createJsonBody(userData)
        // Unlike updateDevice, user updates are not sent with inOrder.
        putRequest(apiKey, NetworkConstants.getUser(user.id), requestBody, callback)
    }

    @JvmStatic
    fun passwordResetRequest(email: String?, respCallback: NetworkerCallback) {
        // Body is {"email": email}; a null email yields an empty object.
        val emailData = JSONObject()
        try{
            emailData.put("email", email)
        } catch(e: JSONException) {
            e.printStackTrace()
        }

        val requestBody = OrbitHttpClient.createJsonBody(emailData)
        postRequest(null, NetworkConstants.resetEmailUrl, requestBody, respCallback)
    }

    @JvmStatic
    fun passwordReset(resetKey: String?, newPassword: String?, respCallback: NetworkerCallback) {
        // Completes a reset by sending the token together with the new password, with no api key,
        // since the user is not logged in.
        val data = JSONObject()
        try {
            data.put("password", newPassword)
            data.put("password_reset_token", resetKey)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        val requestBody = OrbitHttpClient.createJsonBody(data)
        postRequest(null, NetworkConstants.resetUrl, requestBody, respCallback)
    }

    @JvmStatic
    fun transferDevice(apiKey: String?, deviceMac: String, userId: String, callback: NetworkerCallback) {
        // Body shape is {"device_transfer":{"mac_address":..,"user_id":..}}, built by
        // generateDeviceTransfer.
        val transferData = generateDeviceTransfer(deviceMac, userId)
        val requestBody = OrbitHttpClient.createJsonBody(transferData)
        postRequest(apiKey, NetworkConstants.deviceTransferUrl, requestBody, callback)
    }

    /*
     *     Device Requests
     */

    @JvmStatic
    fun getDevices(apiKey: String?, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.devicesUrl, callback)
    }

    @JvmStatic
    fun createDevice(apiKey: String?, device: Device, callback: NetworkerCallback) {
        val deviceJson = device.json
        // The gateway topic is added only inside the nested "device" object; if the JSON has none,
        // the body goes out unchanged.
        val dj = deviceJson.optJSONObject("device")
        if (dj != null) {
            try {
                dj.put("device_gateway_topic", NetworkConstants.deviceHostTopic)
            } catch (e: JSONException) {
            }

        }
        Utilities.logD("SENT -- Device JSON:\n%s", deviceJson.toString())
        val requestBody = OrbitHttpClient.createJsonBody(deviceJson)
        postRequest(apiKey, NetworkConstants.devicesUrl, requestBody, callback)
    }

    @JvmStatic
    fun updateDevice(apiKey: String?, device: Device, callback: NetworkerCallback) {
        Utilities.logD("SENT -- Device JSON:\n%s", device.json.toString())
        val deviceData = device.json
        val requestBody = OrbitHttpClient.createJsonBody(deviceData)
        // Each update carries the whole device, so they go in the order made: one built earlier (a zone's name still
        // empty) must not reach the service, nor its reply the Model, after a later one.
        putRequest(apiKey, NetworkConstants.getDeviceUrl(device.id), requestBody, callback, inOrder = true)
    }

    @JvmStatic
    fun deleteDevice(apiKey: String?, device: Device, callback: NetworkerCallback) {
        // Only the device id is needed; the DELETE carries no body.
        deleteRequest(apiKey, NetworkConstants.getDeviceUrl(device.id), callback)
    }

    /*
     *     Flume Requests
     */

    @JvmStatic
    fun getFlumeAuthUrl(apiKey: String?, userId: String, callback: NetworkerCallback) {
        // Auth URL lookup and auth removal for this integration share one URL, differing only by
        // GET versus DELETE.
        getRequest(apiKey, NetworkConstants.getFlumeAuthUrl(userId), callback)
    }

    @JvmStatic
    fun deleteFlumeAuth(apiKey: String?, userId: String, callback: NetworkerCallback) {
        deleteRequest(apiKey, NetworkConstants.getFlumeAuthUrl(userId), callback)
    }

    @JvmStatic
    fun getFlumeLocations(apiKey: String?, userId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getFlumeLocationsUrl(userId), callback)
    }

    /*
     *     Weather Station Requests
     */

    @JvmStatic
    fun loadWeatherStations(apiKey: String?, device: Device, callback: NetworkerCallback) {
        val params = HashMap<String, String>()
        // Latitude and longitude are joined with ", ", so 40.5 and -111.9 become "40.5, -111.9".
        val latLongString = String.format("%s, %s", device.lat, device.long)
        params.put("location", latLongString)
        params.put("radius", "50mi")
        params.put("limit", "50")
        // The map entries become query parameters, which addQueryParameter percent-encodes, so the
        // comma and space are safe in the URL.
        getRequest(apiKey, NetworkConstants.weatherStationsUrl, params, callback)
    }

    @JvmStatic
    fun getWeatherStation(apiKey: String?, device: Device, callback: NetworkerCallback) {
        // The station id stored on the device selects the station URL; no query parameters are
        // added.
        val stationId = device.weatherStationId
        getRequest(apiKey, NetworkConstants.getWeatherStationsUrl(stationId), callback)
    }

    /*
     *     Guardian Requests
     */

    @JvmStatic
    fun getGuardianAuthUrl(apiKey: String?, userId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getGuardianAuthUrl(userId), callback)
    }

    @JvmStatic
    fun deleteGuardianAuth(apiKey: String?, userId: String, callback: NetworkerCallback) {
        deleteRequest(apiKey, NetworkConstants.getGuardianAuthUrl(userId), callback)
    }

    @JvmStatic
    fun getGuardianLocations(apiKey: String?, userId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getGuardianLocationsUrl(userId), callback)
    }

    @JvmStatic
    fun updateGuardianValve(apiKey: String?, userId: String, locationId: String, guardianUid: String, newStatus: String, callback: NetworkerCallback) {
        // JSONObject.put returns the same object, so this builds {"command": newStatus} in one
        // expression.
        val data = JSONObject().put("command", newStatus)
        val requestBody = OrbitHttpClient.createJsonBody(data)
        postRequest(apiKey, NetworkConstants.getGuardianCommandUrl(userId, locationId, guardianUid), requestBody, callback)
    }

    @JvmStatic
    fun getGuardianConfig(apiKey: String?, userId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getGuardianConfigurationUrl(userId), callback)
    }

    @JvmStatic
    fun updateGuardianIntegrationConfiguration(apiKey: String?, userId: String, integrationConfigurations: ArrayList<IntegrationConfiguration>, callback: NetworkerCallback) {
        // Body is {"config":{...}} built by generateIntegrationConfig, sent as a PUT to the same
        // URL that getGuardianConfig reads.
        val data = generateIntegrationConfig(userId, integrationConfigurations)
        val requestBody = OrbitHttpClient.createJsonBody(data)
        putRequest(apiKey, NetworkConstants.getGuardianConfigurationUrl(userId), requestBody, callback)
    }

    /*
     * Mesh requests
     */
    @JvmStatic
    fun loadMeshes(apiKey: String?, callback: NetworkerCallback) {
        // The same meshUrl serves both listing (GET) and creation (POST); updates go to the per-id
        // URL.
        getRequest(apiKey, NetworkConstants.meshUrl, callback)
    }

    @JvmStatic
    fun createMesh(apiKey: String?, mesh: Mesh, callback: NetworkerCallback) {
        val meshData = mesh.json
        val requestBody = OrbitHttpClient.createJsonBody(meshData)
        postRequest(apiKey, NetworkConstants.meshUrl, requestBody, callback)
    }

    @JvmStatic
    fun updateMesh(apiKey: String?, mesh: Mesh, callback: NetworkerCallback) {
        val meshData = mesh.json
        val requestBody = OrbitHttpClient.createJsonBody(meshData)
        putRequest(apiKey, NetworkConstants.getMeshUrl(mesh.id), requestBody, callback)
    }

    /*
     *     Program Requests
     */

    @JvmStatic
    fun getPrograms(apiKey: String?, deviceId: String?, callback: NetworkerCallback) {
        // deviceId may be null and is passed straight to NetworkConstants to build the URL.
        getRequest(apiKey, NetworkConstants.getProgramsUrl(deviceId), callback)
    }

    @JvmStatic
    fun createProgram(apiKey: String?, program: Program, callback: NetworkerCallback) {
        // createProgram POSTs to the collection URL, whereas updateProgram and deleteProgram
        // address the program by programId.
        val programData = program.getJSON()
        val requestBody = OrbitHttpClient.createJsonBody(programData)
        postRequest(apiKey, NetworkConstants.programsUrl, requestBody, callback)
    }

    @JvmStatic
    fun updateProgram(apiKey: String?, program: Program, callback: NetworkerCallback) {
        val programData = program.getJSON()
        val requestBody = OrbitHttpClient.createJsonBody(programData)
        putRequest(apiKey, NetworkConstants.getProgramUrl(program.programId), requestBody, callback)
    }

    @JvmStatic
    fun deleteProgram(apiKey: String?, program: Program, callback: NetworkerCallback) {
        deleteRequest(apiKey, NetworkConstants.getProgramUrl(program.programId), callback)
    }

    /*
     *     History Requests
     */

    @JvmStatic
    fun getHistoryEndpoints(apiKey: String?, deviceId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getHistoryEndpointsUrl(deviceId), callback)
    }

    @JvmStatic
    fun loadHistoryEntry(urlPath: String, callback: NetworkerCallback) {
        // urlPath is used as the full URL with no api key. If it does not parse as an http or
        // https URL, getRequest sends nothing.
        getRequest(null, urlPath, callback)
    }

    /*
     *     Landscape Description Requests
     */

    @JvmStatic
    fun getLandscapeDescriptions(apiKey: String?, deviceId: String, callback: NetworkerCallback) {
        getRequest(apiKey, NetworkConstants.getLandscapeDescriptionUrl(deviceId), callback)
    }

    @JvmStatic
    fun putLandscapeDescriptionReset(apiKey: String?, landscapeDescriptionId: String, callback: NetworkerCallback, vararg optionalParameters: String) {
        // The PUT carries an empty JSON object; the reset is expressed only by the URL.
        val body = OrbitHttpClient.createJsonBody(JSONObject())
        // The optional strings are spread into the URL builder, so callers may pass none or
        // several.
        putRequest(apiKey, NetworkConstants.getLandscapeDescriptionResetUrl(landscapeDescriptionId, *optionalParameters), body, callback)
    }

    @JvmStatic
    fun putLandscapeDescription(apiKey: String?, landscapeDescription: LandscapeDescription, callback: NetworkerCallback) {
        val landscapeDescriptionId = landscapeDescription.id
        val description = JSONObject()
        try {
            // The description's JSON is nested under "landscape_description" before sending.
            description.put("landscape_description", landscapeDescription.json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val body = OrbitHttpClient.createJsonBody(description)
        putRequest(apiKey, NetworkConstants.getLandscapeDescriptionUrl(landscapeDescriptionId), body, callback)
    }

    /*
     *     Device Authorization Requests
     */

    @JvmStatic
    fun getAuthorizationCode(apiKey: String?, deviceAuthorization: DeviceAuthorization, callback: NetworkerCallback) {
        // The authorizations URL takes a POST here and a PUT in sendAuthorizationCode, with the
        // same toJson body in both.
        val s = OrbitHttpClient.createJsonBody(deviceAuthorization.toJson())
        postRequest(apiKey, NetworkConstants.deviceAuthorizationsUrl, s, callback)
    }

    @JvmStatic
    fun sendAuthorizationCode(apiKey: String?, deviceAuthorization: DeviceAuthorization, callback: NetworkerCallback) {
        val s = OrbitHttpClient.createJsonBody(deviceAuthorization.toJson())
        putRequest(apiKey, NetworkConstants.deviceAuthorizationsUrl, s, callback)
    }

    @JvmStatic
    fun sendDeleteAuthorization(apiKey: String?, deviceAuthorization: DeviceAuthorization, callback: NetworkerCallback) {
        // This overload addresses one authorization by its id in the URL and sends no body.
        deleteRequest(apiKey, NetworkConstants.getDeviceAuthorizationsUrl(deviceAuthorization.id), callback)
    }

    @JvmStatic
    fun sendDeleteAuthorization(apiKey: String?, userId: String, deviceId: String, callback: NetworkerCallback) {
        val userAuthorizationData = generateDeleteUserAuthorization(userId, deviceId)
        val requestBody = OrbitHttpClient.createJsonBody(userAuthorizationData)
        // This overload targets the collection URL and names the user and device in a DELETE body
        // instead.
        deleteRequest(apiKey, NetworkConstants.deviceAuthorizationsUrl, requestBody, callback)
    }

    @JvmStatic
    fun getDeviceAuthorizationsForDeviceId(apiKey: String?, deviceId: String, callback: NetworkerCallback) {
        val params = HashMap<String, String>()
        // Filters the authorization list by device through a device_id query parameter.
        params.put("device_id", deviceId)
        getRequest(apiKey, NetworkConstants.deviceAuthorizationsUrl, params, callback)
    }

    /*
     *     Session Request
     */

    @JvmStatic
    fun postSession(callback: NetworkerCallback) {
        // Session creation is sent without an api key, with the fixed body from generateSession.
        val sessionData = generateSession()
        val requestBody = OrbitHttpClient.createJsonBody(sessionData)
        postRequest(null, NetworkConstants.sessionUrl, requestBody, callback)
    }

    @JvmStatic
    fun getApps(authToken: String?, credentialsCallback: NetworkerCallback) {
        getRequest(authToken, NetworkConstants.appsUrl, credentialsCallback)
    }

    @JvmStatic
    fun checkServerStatus(callback: NetworkerCallback) {
        // The status file's URL comes from NetworkConstants. It is requested without an api key.
        getRequest(null, NetworkConstants.serverStatusUrl, callback)
    }

    /*
     *     Firmware Requests
     */

    @JvmStatic
    fun getFirmwareVersion(apiKey: String?, deviceHwVersion: String, callback: NetworkerCallback) {
        // Capacity 1 because exactly one query parameter is added.
        val params = HashMap<String, String>(1)
        params.put("hardware_version", deviceHwVersion)
        getRequest(apiKey, NetworkConstants.firmwareUrl, params, callback)
    }

    /*
     * BODY JSON GENERATORS
     */
    private fun generateSession(): JSONObject {
        // Same {"session":{...}} shape that login builds, with fixed field values.
        val session = JSONObject()
        val data = JSONObject()
        try {
            data.put("email", "")
            data.put("password", "")

            session.put("session", data)
        } catch (ignored: JSONException) {
        }

        return session
    }

    private fun generateFeedbackJSON(feedbackMessage: String): JSONObject {
        val feedbackData = JSONObject()
        val data = JSONObject()
        try {
            data.put("app_version", "2.0.6")
            val user = Model.getInstance().user
            // user_id is included only when the Model has a current user; otherwise the feedback
            // is sent without it.
            if (user != null) {
                data.put("user_id", user.id)
            }
            data.put("content", feedbackMessage)
            data.put("app_key", NetworkConstants.EVENT_APP_KEY_VALUE)
            data.put("app_build", 375.toString())
            // RELEASE is the device's Android version string.
            data.put("app_os_version", Build.VERSION.RELEASE)
            data.put("app_os", "android")

            // A JSONException in any put above skips the rest, including this wrap, so the method
            // would return an empty object.
            feedbackData.put("user_feedback", data)
        } catch (ignored: JSONException) {
        }

        Utilities.logD(feedbackData.toString())
        return feedbackData
    }

    /**
     * Produces {"email":{"type":..,"bhyve_lite_program_id":programId}}. Each put has its own try,
     * so one failure does not skip the others.
     */
    private fun generateSendEmail(programId: String): JSONObject {
        val data = JSONObject()
        val sessionData = JSONObject()

        try {
            sessionData.put("type", "bhyve_lite_schedule")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            sessionData.put("bhyve_lite_program_id", programId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        try {
            data.put("email", sessionData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return data
    }


    /**
     * Each field is set in its own try, so a failure in one put still lets the later ones run.
     */
    private fun generateDeviceTransfer(mac: String, newUserId: String): JSONObject {
        val deviceTransfer = JSONObject()
        val data = JSONObject()

        try {
            // The MAC is reformatted by DeviceUtils2 into the form the server expects before it is
            // sent.
            deviceTransfer.put("mac_address", DeviceUtils2.formatMacAddressForServer(mac))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            deviceTransfer.put("user_id", newUserId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            data.put("device_transfer", deviceTransfer)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return data
    }

    /**
     * Produces {"device_authorizations":{"user_id":..,"device_id":..}}, the body sent by the
     * body-carrying sendDeleteAuthorization.
     */
    private fun generateDeleteUserAuthorization(userId: String, deviceId: String): JSONObject {
        val deviceAuthorizationData = JSONObject()
        val data = JSONObject()

        try {
            data.put("user_id", userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            data.put("device_id", deviceId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            deviceAuthorizationData.put("device_authorizations", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return deviceAuthorizationData
    }

    /**
     * Builds the request body for updating the user's guardian integration configuration.
     *
     * @param userId                    the id of the user the configuration belongs to
     * @param integrationConfigurations the list of integrations to send to the server
     * @return JSON data to send to the server.
     */
    private fun generateIntegrationConfig(userId: String, integrationConfigurations: ArrayList<IntegrationConfiguration>): JSONObject {
        val masterObject = JSONObject()
        val configDataJSON = JSONObject()
        val integrationsArray = JSONArray()

        try {
            configDataJSON.put("user_id", userId)

            configDataJSON.put("type", "guardian")

            // The array is only attached when there is at least one integration.
            for (integrationConfiguration in integrationConfigurations) {
                val integrationJSON = integrationConfiguration.toJson()
                // JSONArray.put returns the same array, so each pass re-attaches one growing
                // array; with two configurations the key ends up holding both.
                configDataJSON.put("guardian_device_config", integrationsArray.put(integrationJSON))
            }

            masterObject.put("config", configDataJSON)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return masterObject
    }

    /**
     * Very simple helper method that attempts to parse the given time string. If the string does not
     * split into exactly an hour and a minute part, this method returns null.
     *
     * @param timeString the time to parse
     * @return a DateTime instance containing the new time, or null if it was invalid
     */
    @JvmStatic
    fun parseTime(timeString: String): DateTime? {
        var time: DateTime? = null
        // Splits on every colon, so "7:30 PM" gives ["7", "30 PM"].
        val split = timeString.split(":".toRegex()).toTypedArray()
        // Anything but exactly two parts, such as "12:30:15" or "730", returns null. Non-numeric
        // hours make parseInt throw NumberFormatException to the caller.
        if (split.size == 2) {
            var hour = Integer.parseInt(split[0])
            var minute: Int
            // The AM/PM check is case-insensitive and looks anywhere in the string; "12:05 am"
            // maps hour 12 to 0 and gives 00:05.
            if (timeString.toUpperCase().contains("AM")) {
                if (hour == 12) {
                    hour = 0
                }
                // Takes the two characters after the colon, so minutes must be written with two
                // digits, as in "30 AM" giving 30.
                minute = Integer.parseInt(split[1].substring(0, 2))
            } else if (timeString.toUpperCase().contains("PM")) {
                if (hour != 12) {
                    // PM adds 12 except for noon, so "1:15 PM" gives 13:15 and "12:15 PM" stays
                    // 12:15.
                    hour += 12
                }
                minute = Integer.parseInt(split[1].substring(0, 2))
            } else {
                // Without a suffix, the time is read as 24-hour, so "14:45" gives 14:45.
                minute = Integer.parseInt(split[1])
            }
            // Uses today's date in the default time zone. Joda's withTime throws when the fields
            // are out of range, as with "25:00".
            time = DateTime(DateTime.now()).withTime(hour, minute, 0, 0)
        }
        return time
    }

    /*
     * """^\^"""\^"""\/"""\/"""
     * XXXXXX HELPER METHODS XXXXXX
     * /"""\/"""\^"""\^"""^"""/"""
     */

    private fun getRequest(apiKey: String?, urlString: String, callback: NetworkerCallback) {
        // Convenience overload with no query parameters.
        getRequest(apiKey, urlString, null, callback)
    }

    private fun getRequest(apiKey: String?, urlString: String, params: Map<String, String>?, callback: NetworkerCallback) {
        // toHttpUrlOrNull returns null for a malformed or non-http(s) string; in that case nothing
        // is sent and the callback is not invoked.
        val parsedUrl = urlString.toHttpUrlOrNull()
        if (parsedUrl != null) {
            val builtUrl = parsedUrl.newBuilder()

            if (builtUrl != null) {
                if (params != null) {
                    for ((key, value) in params) {
                        builtUrl.addQueryParameter(key, value)
                    }
                }

                // The api key is handed to OrbitHttpClient.createBuilder together with the fully
                // built URL, including any query string.
                val get = OrbitHttpClient.createBuilder(builtUrl.build(), apiKey)
                        .get()
                OrbitHttpClient.executeJsonRequest(get, callback)
            }
        }
    }

    private fun postRequest(apiKey: String?, urlString: String, requestBody: RequestBody, callback: NetworkerCallback) {
        // POST goes through the same builder and executor as the other methods, with no ordering
        // flag.
        val post = OrbitHttpClient.createBuilder(urlString, apiKey)
                .post(requestBody)
        OrbitHttpClient.executeJsonRequest(post, callback)
    }

    /**
     * inOrder defaults to false; in this file only updateDevice sets it.
     */
    private fun putRequest(apiKey: String?, urlString: String, requestBody: RequestBody, callback: NetworkerCallback, inOrder: Boolean = false) {
        val put = OrbitHttpClient.createBuilder(urlString, apiKey)
                .put(requestBody)
        OrbitHttpClient.executeJsonRequest(put, callback, inOrder)
    }

    private fun deleteRequest(apiKey: String?, urlString: String, callback: NetworkerCallback) {
        // Convenience overload that sends the DELETE with a null body.
        deleteRequest(apiKey, urlString, null, callback)
    }

    private fun deleteRequest(apiKey: String?, urlString: String, requestBody: RequestBody?, callback: NetworkerCallback) {
        // A null requestBody passes straight to OkHttp's delete().
        val delete = OrbitHttpClient.createBuilder(urlString, apiKey)
                .delete(requestBody)
        OrbitHttpClient.executeJsonRequest(delete, callback)
    }

    /**
     * Wraps a response body so that every read reports cumulative progress, while content type and
     * length are passed through from the wrapped body.
     */
    private class ProgressResponseBody internal constructor(private val mResponseBody: ResponseBody, private val mNetworkCallback: NetworkerBinaryCallback?) : ResponseBody() {

        /**
         * Cached so that repeated source() calls return one stream and one running byte count,
         * rather than wrapping the underlying source twice.
         */
        private var mBufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? {
            return mResponseBody.contentType()
        }

        override fun contentLength(): Long {
            // OkHttp reports -1 when the length is unknown, such as with chunked transfer, so the
            // progress total can be -1.
            return mResponseBody.contentLength()
        }

        override fun source(): BufferedSource {

            if (mBufferedSource == null) {
                mBufferedSource = object : ForwardingSource(mResponseBody.source()) {
                    // Lives inside the single cached source, so the count covers the whole body.
                    private var mTotalBytesRead: Long = 0

                    @Throws(IOException::class)
                    override fun read(sink: Buffer, byteCount: Long): Long {
                        val bytesRead = super.read(sink, byteCount)

                        // read() returns the number of bytes read, or -1 if this source is exhausted.
                        mTotalBytesRead += if (bytesRead != -1L) bytesRead else 0

                        if (mNetworkCallback != null) {
                            // For a 1000-byte body read in one chunk, the first read reports
                            // (1000, 1000); the closing read returns -1 and reports (1000, 1000)
                            // again.
                            mNetworkCallback.onNetworkBinaryProgressUpdated(mTotalBytesRead, contentLength())
                        }

                        return bytesRead
                    }
                }.buffer()
            }

            return mBufferedSource!!
        }
    }

    /**
     * Downloads a file from the given url, sending the callback updates on its progress and the final result.
     *
     * @param url      the url to download the file from. This should NOT be null.
     * @param callback the callback to send the result to. This method will work even if this callback is null, however
     * you will miss out on any result data and status updates.
     */
    private fun downloadFileFromUrl(url: String, callback: NetworkerBinaryCallback?) {
        // A fresh client is built for each download, so it carries no api key or settings from
        // OrbitHttpClient.
        val client = OkHttpClient.Builder()
                .addNetworkInterceptor { chain ->
                    val originalResponse = chain.proceed(chain.request())
                    // As a network interceptor, this wraps the body of the actual network response
                    // before BinaryResponseHandler reads it.
                    val responseBody = originalResponse.body
                    if (responseBody != null) {
                        originalResponse.newBuilder()
                                .body(ProgressResponseBody(responseBody, callback))
                                .build()
                    } else {
                        // Responses without a body pass through unwrapped, so no progress is
                        // reported for them.
                        originalResponse
                    }
                }
                .build()

        // Request.Builder.url throws IllegalArgumentException synchronously for a string that is
        // not an http or https URL.
        val requestBuilder = Request.Builder().url(url).build()

        // Enqueued asynchronously through the Firebase Performance wrapper, so this method returns
        // at once and all results arrive on OkHttp's threads.
        FirebasePerfOkHttpClient.enqueue(client.newCall(requestBuilder), BinaryResponseHandler(callback))
    }
}
