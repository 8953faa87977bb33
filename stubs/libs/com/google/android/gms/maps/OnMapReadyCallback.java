package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps), whose MapView cannot reach onMapReady under
 * Robolectric: what MapView.getMapAsync hands its map to.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
