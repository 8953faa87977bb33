/*
 * Represents a device access grant parsed from JSON, linking a device to a user or a B-hyve
 * account together with a set of abilities. Identity depends on id alone. The derived properties
 * pick account and display values from whichever link is present.
 */
package com.mivirel.orbitsmarthome.kotlinModel.dataClasses

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class DeviceAuthorization (
    @Json(name = "id") val id : String,
    @Json(name = "user_id") val userId : String?,
    @Json(name = "bhyve_account_id") val bhyveAccountId : String?,
    @Json(name = "device_id") val deviceId : String,
    @Json(name = "authorization_code") val authorizationCode : String?,
    @Json(name = "abilities") val abilities : Abilities,
    @Json(name = "bhyve_account") val bhyveAccount : BhyveAccount?,
    @Json(name = "user") val user : User?,
    @Json(name = "created_at") val createdAt : DateTime
) {

    /**
     * Equality compares only id and also accepts the model package's DeviceAuthorization with the
     * same id. hashCode matches this by hashing id alone.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DeviceAuthorization){
            this.id == other.id
        }else if (other is com.mivirel.orbitsmarthome.model.DeviceAuthorization){
            this.id == other.id
        }else
            false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val accountId : String
        get(){
            // Prefers userId when it is non-empty. An empty or null userId falls back to
            // bhyveAccountId, and a null result becomes an empty string.
            return when{
                !TextUtils.isEmpty(userId) -> userId
                else -> bhyveAccountId
            } ?: ""
        }

    //checks whether the id passed matches the user id or the B-hyve account id
    fun isUsers(userId: String) : Boolean{
        return this.userId == userId
                ||this.bhyveAccountId == userId
    }

    /**
     * A grant that has manage_users but not control_device is neither a guest nor a manager.
     */
    val isGuest : Boolean
        get(){
            return this.abilities.controlDevices
                    && !this.abilities.manageUsers
        }

    val isManager : Boolean
        get(){
            return this.abilities.controlDevices
                    && this.abilities.manageUsers
        }

    val fullName : String
        get(){
            return user?.fulName ?: return ""
        }

    val name : String
        get(){
            // When the user is missing or the full name is empty, the account name is used, and if
            // that is null too, the result is an empty string.
            return when {
                fullName.isNotEmpty() -> fullName
                else -> bhyveAccount?.name
            } ?: ""
        }
}
