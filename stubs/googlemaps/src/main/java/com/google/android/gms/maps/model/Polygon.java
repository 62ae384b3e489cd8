// Stand-in for Google Maps (play-services-maps), whose renderer needs Play services that Robolectric
// lacks: it keeps the map state (camera, markers, polygons, listeners) and draws nothing.
package com.google.android.gms.maps.model;

/** A polygon drawn on a map; removing it takes it off the map. */
public final class Polygon {
    private final PolygonHost host;
    final PolygonOptions options;

    /** The map that holds polygons; the stand-in GoogleMap. */
    public interface PolygonHost {
        void removePolygon(Polygon polygon);
    }

    public Polygon(PolygonHost host, PolygonOptions options) {
        this.host = host;
        this.options = options;
    }

    public void remove() {
        host.removePolygon(this);
    }
}
