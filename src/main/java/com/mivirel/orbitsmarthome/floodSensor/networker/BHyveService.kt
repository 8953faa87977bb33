/*
 * Builds the flood sensor API client on first use, pairing an OkHttp client with a Moshi JSON
 * converter against the app's base URL.
 */
package com.mivirel.orbitsmarthome.floodSensor.networker

import com.mivirel.orbitsmarthome.model.networking.NetworkConstants

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object BHyveService {
    /**
     * Created lazily, so the base URL is read only once, at first access.
     */
    val floodSensorAPI: FloodSensorApiService by lazy {
        create<FloodSensorApiService>()
    }

    private inline fun <reified T> create(): T {

        val retrofit = Retrofit.Builder()
            .client(buildOkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create())
            .baseUrl(NetworkConstants.getBaseUrl() + "/")
            .build()

        return retrofit.create(T::class.java)
    }

    private fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(logging)

        return builder.build()
    }
}
