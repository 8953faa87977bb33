package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (play-services-maps), whose MapView cannot reach onMapReady under Robolectric.
 * Keeps the markers and the camera as the code sets them and shows a marker's info window in its MapView, built
 * the way the map builds it: the adapter's window, else its contents, else the marker's title. Draws no map.
 */
public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM);
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.addMarkerView(marker);
        return marker;
    }

    public final void clear() {
        hideInfoWindow();
        for (Marker marker : markers) view.removeMarkerView(marker);
        markers.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, view);
    }

    /** Moves at once: the stand-in does not animate. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Marker.showInfoWindow and isInfoWindowShown ask the map: one info window at a time, none for a marker with nothing to show. */
    public final void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) return;
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            View contents = infoWindowAdapter.getInfoContents(marker);
            if (contents != null) window = view.frameInfoContents(contents);
        }
        if (window == null && marker.getTitle() != null) window = view.defaultInfoWindow(marker.getTitle());
        hideInfoWindow();
        if (window == null) return;
        infoWindowMarker = marker;
        window.setOnClickListener(v -> {
            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
        });
        view.showInfoWindow(window);
    }

    public final boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        view.showInfoWindow(null);
    }
}
