// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of one map view: its camera, markers, polygons, style and listeners. */
public final class GoogleMap implements Marker.MarkerHost, Polygon.PolygonHost {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private float maxZoom = MAX_ZOOM;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private MapStyleOptions mapStyle;
    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;

    GoogleMap(View mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, next.zoom));
        cameraPosition = CameraPosition.fromLatLngZoom(next.target, zoom);
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    /** Nothing is drawn, so the animation ends at once where it would have ended. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** As animateCamera(update), then the callback is told the animation finished. */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    /** Removes every marker and polygon. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    @Override
    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    public boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Called once the map has loaded, or at once if it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) mapView.post(callback::onMapLoaded);
    }

    /**
     * The map has loaded after its first ready callbacks: as on a device, the loaded callback
     * runs and the camera reports itself idle.
     */
    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedCallback != null) onMapLoadedCallback.onMapLoaded();
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }
}
