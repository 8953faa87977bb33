package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate (play-services-maps), whose MapView cannot reach onMapReady under Robolectric:
 * a change of the camera, made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this update, from the current one on a map view of the given size. */
    abstract CameraPosition apply(CameraPosition current, MapView view);
}
