package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (play-services-maps), whose MapView cannot reach onMapReady under Robolectric:
 * keeps the gesture setting the code makes.
 */
public final class UiSettings {
    private boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
