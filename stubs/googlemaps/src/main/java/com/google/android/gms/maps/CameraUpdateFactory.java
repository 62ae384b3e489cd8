// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes camera moves. Zoom z shows the world 256 * 2^z pixels wide, as the map library does. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((current, w, h) -> CameraPosition.fromLatLngZoom(current.target, current.zoom + 1f));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((current, w, h) -> CameraPosition.fromLatLngZoom(current.target, current.zoom - 1f));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, w, h) -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Fits the bounds into the map view less the padding; throws while the map has no size. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h) -> {
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            return fit(bounds, w - 2 * padding, h - 2 * padding);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width - 2 * padding, height - 2 * padding));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height) {
        double x1 = worldX(bounds.southwest.longitude);
        double x2 = worldX(bounds.northeast.longitude);
        if (x2 < x1) x2 += 1.0;
        double y1 = worldY(bounds.northeast.latitude);
        double y2 = worldY(bounds.southwest.latitude);
        double spanX = Math.max(x2 - x1, 1e-9);
        double spanY = Math.max(y2 - y1, 1e-9);
        double zoomX = log2(Math.max(width, 1) / (256.0 * spanX));
        double zoomY = log2(Math.max(height, 1) / (256.0 * spanY));
        float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(zoomX, zoomY)));
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), zoom);
    }

    private static double worldX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
