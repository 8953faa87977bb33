/*
 * Declares the Retrofit endpoint that fetches one page of cards for a zip code, along with the
 * paging defaults that endpoint uses.
 */
package com.mivirel.orbitsmarthome.home.ecommerce

import com.mivirel.orbitsmarthome.model.DeviceUtils2
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CardService {
    companion object {
        const val CARDS_BY_PAGE = 10
        const val DEFAULT_ZIP_CODE = "all"
        /**
         * Header name kept beside the paging defaults; because getCards returns a Response,
         * callers can read headers from its result.
         */
        const val TOTAL_PAGES_HEADER = "X-WP-TotalPages"
    }

    @GET("cards/{zip_code}") suspend fun getCards(
        @Path("zip_code") zipCode: String,
        @Query("device_id") deviceId: String = DeviceUtils2.DeviceType.NONE.name,
        @Query("per_page") perPage: Int = CARDS_BY_PAGE,
        @Query("page") page: Int = 1,
        @Query("utm_medium") utmMedium: String = "app",
        @Query("utm_source") utmSource: String = "BHProapp"
    ): Response<List<Card>>
}
