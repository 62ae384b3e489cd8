// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps.model;

/** A marker placed on a map; removing it takes it off the map. */
public final class Marker {
    private final MarkerHost host;
    private final MarkerOptions options;
    private BitmapDescriptor icon;
    private Object tag;

    /** The map that holds markers; the stand-in GoogleMap. */
    public interface MarkerHost {
        void removeMarker(Marker marker);
    }

    public Marker(MarkerHost host, MarkerOptions options) {
        this.host = host;
        this.options = options;
        this.icon = options.getIcon();
    }

    public void remove() {
        host.removeMarker(this);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Nothing is drawn, so there is no info window to show. */
    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }
}
