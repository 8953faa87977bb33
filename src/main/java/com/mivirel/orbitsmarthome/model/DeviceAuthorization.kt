/*
 * Holds one user's access to a device, built from a JSON object and written back as a request body
 * by toJson. The nested abilities object sets the two permission flags. isManager and isGuest are
 * derived from those flags. The companion helpers use them to split a list into managers and
 * guests, and to find the entry for one user.
 */
package com.mivirel.orbitsmarthome.model

import org.json.JSONObject

data class DeviceAuthorization(
    val id : String = "",
    var userId : String = "",
    private val bhyveAccountId : String = "",
    var deviceId : String = "",
    var authorizationCode : String = "",
    var canManageUsers : Boolean = false,
    var canControlDevice : Boolean = false,
    val businessName: String = "",
    val firstName : String = "",
    val lastName : String = "",
    val email : String = "",
) {
    /**
     * Prefers userId and falls back to bhyveAccountId only when userId is empty, so the result is
     * empty only if both are.
     */
    val accountId : String
    get() = if (userId.isNotEmpty()) userId else bhyveAccountId

    /**
     * Missing keys become empty strings. The authorization code is lowercased here, and toJson
     * uppercases it again.
     */
    constructor(json: JSONObject) : this(
        id = json.optString(ID, ""),
        userId = json.optString(USER_ID, ""),
        bhyveAccountId = json.optString(BHYVE_ACCOUNT_ID, ""),
        deviceId = json.optString(DEVICE_ID, ""),
        authorizationCode = json.optString(AUTHORIZATION_CODE, "").lowercase(),
        businessName = json.optString(BUSINESS_NAME, ""),
        firstName = json.optString(FIRST_NAME, ""),
        lastName = json.optString(LAST_NAME, ""),
        email = json.optString(EMAIL, ""),
        ){
            // The flags are vars so this block can set them after the primary constructor runs.
            // Without an abilities object both stay false, and optBoolean gives false for a
            // missing key.
            json.optJSONObject(ABILITIES)?.let{
                canManageUsers = it.optBoolean(ABILITIES_MANAGE_USER)
                canControlDevice = it.optBoolean(ABILITIES_CONTROL_DEVICE)
            }
        }

    /**
     * Control without manage rights. Manage rights without control make an entry neither guest nor
     * manager.
     */
    val isGuest : Boolean
        get() = canControlDevice && !canManageUsers

    val isManager : Boolean
        get() = canControlDevice && canManageUsers

    /**
     * Trim drops the joining space when a part is blank, e.g. first "Ann" with last "" gives
     * "Ann", and both blank gives "".
     */
    val fullName : String
        get() = "$firstName $lastName".trim()

    val name: String
        get() = if (fullName.isNotEmpty()) fullName else businessName

    /**
     * Matches on either id field, the same pair that accountId chooses between.
     */
    fun isUsers(userId: String): Boolean {
        return this.userId == userId || this.bhyveAccountId == userId
    }

    /**
     * Writes only userId, deviceId and the code, each only if non-empty. The abilities object is
     * always written, even when both flags are false.
     */
    fun toJson() : JSONObject {
        val json = JSONObject()
        if (userId.isNotEmpty()) {
            json.put(USER_ID, userId)
        }
        if (deviceId.isNotEmpty()) {
            json.put(DEVICE_ID, deviceId)
        }
        if (authorizationCode.isNotEmpty()) {
            // "ab12" is stored as "ab12" and sent as "AB12".
            json.put(AUTHORIZATION_CODE, authorizationCode.uppercase())
        }
        val abilities = JSONObject()
        abilities.put(ABILITIES_MANAGE_USER, canManageUsers)
        abilities.put(ABILITIES_CONTROL_DEVICE, canControlDevice)
        json.put(ABILITIES, abilities)
        // The fields are nested under a single "device_authorizations" key rather than sent at top
        // level.
        return JSONObject().put("device_authorizations", json)
    }

    companion object {
        private const val ID = "id"
        private const val USER_ID = "user_id"
        private const val BHYVE_ACCOUNT_ID = "bhyve_account_id"
        private const val DEVICE_ID = "device_id"
        private const val AUTHORIZATION_CODE = "authorization_code"
        private const val ABILITIES = "abilities"
        private const val ABILITIES_MANAGE_USER = "manage_users"
        private const val ABILITIES_CONTROL_DEVICE = "control_device"
        private const val BUSINESS_NAME = "business_name"
        private const val FIRST_NAME = "first_name"
        private const val LAST_NAME = "last_name"
        private const val EMAIL = "email"

        @JvmStatic
        fun getDeviceAuthorizedUsers(authorizations: List<DeviceAuthorization>): Pair<List<DeviceAuthorization>, List<DeviceAuthorization>> {
            val managers = mutableListOf<DeviceAuthorization>()
            val guests = mutableListOf<DeviceAuthorization>()
            for (auth in authorizations) {
                if (auth.isManager) {
                    managers.add(auth)
                } else if (auth.isGuest) {
                    guests.add(auth)
                }
            }
            return Pair(managers, guests)
        }

        @JvmStatic
        fun getUserAuth(
            authorizations: List<DeviceAuthorization>,
            userId: String
        ): DeviceAuthorization? {
          // Returns the first entry matching by userId or bhyveAccountId, and null instead of
          // throwing when none matches.
          return  try{
                authorizations.first() {
                    it.isUsers(userId)
                }
            }catch (e: NoSuchElementException){
              null
            }
        }
    }

}
