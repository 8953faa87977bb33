package com.mivirel.orbitsmarthome

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The host has Google Play services, as the phones the app runs on do (Robolectric's own gms shadows are for 4.13). */
@Implements(GoogleApiAvailability::class, isInAndroidSdk = false)
class PlayServicesOnHost {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
