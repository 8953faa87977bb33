/*
 * Builds Retrofit services for the flood sensor, smart group and network topology APIs. Each uses
 * Moshi conversion and a base URL read from NetworkConstants at build time. While isDirty is true,
 * every getter rebuilds its service with a fresh OkHttpClient from buildOkHttpClient; otherwise it
 * returns the last one it built. The object also holds the header names for the API key and app
 * id.
 */
package com.mivirel.orbitsmarthome.model.servcies

import com.mivirel.orbitsmarthome.floodSensor.networker.FloodSensorApiService
import com.mivirel.orbitsmarthome.model.networkTopology.NetworkTopologyApiService
import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.OkHttpExceptionInterceptor
import com.mivirel.orbitsmarthome.timer.smart.model.SmartGroupApiService

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object BHyveService {
    /**
     * While true, each getter read builds a new Retrofit instance and client. Once false, the
     * getters return their cached services, so it must be true at each getter's first read or the
     * lateinit field is still unset.
     */
    var isDirty = true

    private inline fun <reified T> create(): T {
        val retrofit = Retrofit.Builder()
                .client(buildOkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(NetworkConstants.getBaseUrl() + "/")
                .build()
        return retrofit.create(T::class.java)
    }

    private lateinit var floodSensorAPIService: FloodSensorApiService

    val floodSensorAPI: FloodSensorApiService
        get() {
            if (isDirty) {
                floodSensorAPIService = Retrofit.Builder()
                        .client(buildOkHttpClient())
                        .addConverterFactory(MoshiConverterFactory.create())
                        .baseUrl(NetworkConstants.getBaseUrl() + "/")
                        .build()
                        .create(FloodSensorApiService::class.java)
            }
            return floodSensorAPIService
        }

    private lateinit var smartGroupAPIService: SmartGroupApiService

    val smartGroupAPI: SmartGroupApiService
        get() {
            if (isDirty) {
                smartGroupAPIService = Retrofit.Builder()
                        .client(buildOkHttpClient())
                        .addConverterFactory(MoshiConverterFactory.create())
                        .baseUrl(NetworkConstants.getBaseUrl() + "/")
                        .build()
                        .create(SmartGroupApiService::class.java)
            }
            return smartGroupAPIService
        }

    private lateinit var networkTopologyApiService: NetworkTopologyApiService

    val networkTopologyAPI: NetworkTopologyApiService
        get() {
            if (isDirty) {
                networkTopologyApiService = Retrofit.Builder()
                        .client(buildOkHttpClient())
                        .addConverterFactory(MoshiConverterFactory.create())
                        .baseUrl(NetworkConstants.getBaseUrl() + "/")
                        .build()
                        .create(NetworkTopologyApiService::class.java)
            }
            return networkTopologyApiService
        }

    private fun buildOkHttpClient(): OkHttpClient {
        // OkHttpExceptionInterceptor is added first, so it sits outside the logging interceptor in
        // the chain and sees its results.
        val builder = OkHttpClient.Builder()
                .addInterceptor(OkHttpExceptionInterceptor())

        val interceptor = HttpLoggingInterceptor()
        // Level NONE makes the logging interceptor pass calls through without writing anything.
        interceptor.level = HttpLoggingInterceptor.Level.NONE

        builder.addInterceptor(interceptor)

        return builder.build()
    }

    /**
     * These names match the header literals that OrbitHttpClient.addHeaders sets.
     */
    const val ORBIT_HEADER_API_KEY = "orbit-api-key"
    const val ORBIT_HEADER_APP_ID = "orbit-app-id"

}
