package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Maps' MapView (play-services-maps), which cannot reach onMapReady under Robolectric. A plain
 * view that hands its GoogleMap to onMapReady on the main thread. It draws no map: each marker is a plain child view
 * (its title as content description; a tap shows its info window, as a tap on a map marker does), and the info
 * window shown is a child view too (a tap on it is the map's info-window click).
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Map<Marker, View> markerViews = new HashMap<>();
    private View infoWindow;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    void addMarkerView(Marker marker) {
        View markerView = new View(getContext());
        markerView.setContentDescription(marker.getTitle());
        markerView.setOnClickListener(v -> marker.showInfoWindow());
        markerViews.put(marker, markerView);
        addView(markerView);
    }

    void removeMarkerView(Marker marker) {
        removeView(markerViews.remove(marker));
    }

    /** The map's frame around the adapter's contents. */
    View frameInfoContents(View contents) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(contents, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    /** The map's own info window: the marker's title. */
    View defaultInfoWindow(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        return text;
    }

    void showInfoWindow(View window) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = window;
        if (window != null) addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
