/*
 * Builds a CardService with Retrofit against the ecommerce base URL, decoding JSON with Moshi over
 * an OkHttp client. Each create() call builds a new client and a new Retrofit instance.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import com.mivirel.orbitsmarthome.model.networking.NetworkConstants
import com.mivirel.orbitsmarthome.shared.OkHttpExceptionInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object CardServiceFactory {
    fun create(): CardService = Retrofit.Builder()
        .client(buildOkHttpClient())
        .baseUrl(NetworkConstants.ecommerceApiUrl)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(CardService::class.java)

    private fun buildOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(OkHttpExceptionInterceptor())
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
        .build()
}
