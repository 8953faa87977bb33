/*
 * Each update is an object whose apply computes the next camera from the current one and the map
 * view's size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps), whose MapView cannot reach onMapReady under
 * Robolectric: the camera updates the app makes. Bounds are fitted the way a Web Mercator map does (256 dp tiles),
 * within the map view's size less the padding, up to the map's highest zoom.
 */
public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapView view) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapView view) {
                return new CameraPosition(current.target, clamp(zoom));
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, MapView view) {
                float density = view.getResources().getDisplayMetrics().density;
                // An unlaid-out view counts here as one pixel and still yields a camera, whereas
                // the real map throws IllegalStateException before layout.
                double width = Math.max(1, view.getWidth() - 2 * padding) / density;
                double height = Math.max(1, view.getHeight() - 2 * padding) / density;
                double north = mercatorY(bounds.northeast.latitude);
                double south = mercatorY(bounds.southwest.latitude);
                double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                double latSpan = (north - south) / (2 * Math.PI);
                double zoom = Math.min(log2(width / 256 / lngSpan), log2(height / 256 / latSpan));
                double centerLat = Math.toDegrees(Math.atan(Math.sinh((north + south) / 2)));
                LatLng center = new LatLng(centerLat, (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
                return new CameraPosition(center, clamp((float) zoom));
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
