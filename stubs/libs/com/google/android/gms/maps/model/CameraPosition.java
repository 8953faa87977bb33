package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (play-services-maps), whose MapView cannot reach onMapReady under
 * Robolectric: where the camera looks and how near.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
