// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
