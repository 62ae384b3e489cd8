// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/** Something with a place on the map, for a ClusterManager. */
public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
