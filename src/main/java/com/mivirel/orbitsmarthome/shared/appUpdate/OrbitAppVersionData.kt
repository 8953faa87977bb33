package com.mivirel.orbitsmarthome.shared.appUpdate

import com.mivirel.orbitsmarthome.OrbitApplication
import com.mivirel.orbitsmarthome.kotlinModel.interfaces.OrbitParcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlin.jvm.JvmStatic

/**
 * JsonClass for the version info of a published app build.
 *
 * "build" is the build number. It is recorded as a string in the json and
 * converted to an int by [buildNumber], which gives -1 if it is not a number.
 *
 * let the json adapter worry about malformed json.
 */
@JsonClass(generateAdapter = true)
data class OrbitAppVersionData(

/**
 * the app name, compared against this app's label
 */
@Json(name = "name")
var name: String = "",

/**
 * Android
 */
@Json(name = "os")
var os: String = "",

/**
 * the actual version of the apk, ignoring the build number and sha.
 * 3.2.0
 *
 */
@Json(name = "version")
var version: String = "",

/**
 * Build branch. Develop or Release.
 */

@Json(name = "branch")
var branch: String = "",

/**
 * git repo sha
 */
@Json(name = "git-sha")
var gitSha: String = "",


/**
 * S3 location of the artifact
 */
@Json(name = "s3-path")
var s3Path: String = "",

/**
 * build number, not to be confused with the version name
 */
@Json(name = "build")
var build: String = "",

/**
 * download url of the artifact
 */
@Json(name = "url")
var url: String = "",
/**
 * bytes in artifact, -1 if unknown
 */
@Json(name = "size")
var sizeInBytes: Long = -1,

):OrbitParcelable {


    /**
     *  convert from string to int, return -1 if anything is wrong
     */
    val buildNumber: Int
        get() {
            // toInt throws for empty, non-numeric or out-of-Int-range text, e.g. "412" gives 412,
            // while "", "4.1" and "3000000000" all give -1.
            val buildNum: Int
            try {
                buildNum = build.toInt()
            } catch (nfe: NumberFormatException) {
                return -1
            }

            return buildNum
        }

    /**
     * return true if this app version object's os is Android and the
     * name is our app name and it is a newer build than the app version
     * object passed in as an input argument, or if that argument is null.
     *
     * @param latestAppVersion : the latest known info about the app. This can be null
     * @return true if this object is applicable and is newer than
     * the OrbitApp version object passed in.
     */
    fun isApplicableAndNewer(latestAppVersion: OrbitAppVersionData?): Boolean {
        // The os match ignores case but the name match is exact. With no latest version, any
        // matching entry counts as newer. Two unparseable builds compare -1 > -1, which is never
        // newer.
        return (os.equals(DEVICE_TYPE, ignoreCase = true)
                && name == applicationName
                && (null == latestAppVersion || buildNumber > latestAppVersion.buildNumber))
    }


    companion object {
        /**
         * Parses the version info from a json string
         *
         * @param json
         * @return the parsed object, or null if the json is null
         */
        @JvmStatic
        fun fromJson(json: String): OrbitAppVersionData? {
            // Because of generateAdapter, Moshi uses OrbitAppVersionDataJsonAdapter. It returns
            // null only for a literal json null, and throws on malformed json or an explicit null
            // field.
            val moshi = Moshi.Builder().build()
            return moshi.adapter(OrbitAppVersionData::class.java).fromJson(json)
        }


        /**
         * Android
         */
        private const val DEVICE_TYPE = "Android"


        /**
         * get the application label to validate the name in the
         * json
         *
         * @return
         */
        private val applicationName: String
            get() {
                val context = OrbitApplication.context
                val applicationInfo = context.applicationInfo
                return applicationInfo.let {
                    val stringId = applicationInfo.labelRes
                    // A labelRes of 0 means the label has no string resource, so the literal
                    // nonLocalizedLabel is used instead.
                    if (stringId == 0) {
                        applicationInfo.nonLocalizedLabel.toString()
                    } else {
                        context.getString(stringId)
                    }
                }
            }

    }

    /**
     * return json file representing this object
     */
    override fun toJson(): String {
        // A new Moshi is built on every call, so nothing is shared between calls.
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<OrbitAppVersionData> =
            moshi.adapter(OrbitAppVersionData::class.java)
        return adapter.toJson(this)
    }
}
