/*
 * Declares a toJson contract for JSON-serializable models, plus generic Moshi helpers that parse
 * JSON into a reified type or write an object back out as JSON.
 */
package com.mivirel.orbitsmarthome.kotlinModel.interfaces

import com.squareup.moshi.Moshi

import java.io.IOException

/**
 * Model object that can be serialized to JSON.
 */
interface OrbitParcelable {

    fun toJson(): String

}

@Throws(IOException::class)
inline fun <reified T : Any> toObject(json: String): T {
    // A new Moshi with no custom adapters registered is built on each call.
    val moshi = Moshi.Builder().build()
    return moshi.adapter(T::class.java).fromJson(json) as T
}

inline fun <reified T : Any> toJson(`object`: T): String {
    val moshi = Moshi.Builder().build()
    return moshi.adapter(T::class.java).toJson(`object`)
}
