// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out against the map's current camera and size when it is applied. */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
        return move.apply(current, mapWidth, mapHeight);
    }
}
