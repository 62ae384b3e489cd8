// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items that stand within 100 px of each other at the current zoom and has its renderer
 * draw the groups. It listens to the map: a zoom change reclusters, a marker tap goes to the
 * cluster or item listener.
 */
public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private CameraPosition previousCameraPosition;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.markerManager = new MarkerManager(map);
        this.markers = markerManager.newCollection();
        this.clusterMarkers = markerManager.newCollection();
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
        renderer.onAdd();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer.setOnClusterClickListener(null);
        this.renderer.setOnClusterItemClickListener(null);
        this.renderer.setOnClusterItemInfoWindowClickListener(null);
        markers.clear();
        clusterMarkers.clear();
        this.renderer.onRemove();
        this.renderer = renderer;
        renderer.onAdd();
        renderer.setOnClusterClickListener(onClusterClickListener);
        renderer.setOnClusterItemClickListener(onClusterItemClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(onClusterItemInfoWindowClickListener);
        cluster();
    }

    public boolean addItem(T item) {
        return items.add(item);
    }

    /** Forgets every item; the markers go at the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's zoom and redraws the markers. */
    public void cluster() {
        // Clusters on the calling thread and passes the result to the renderer before returning,
        // where the library computes clusters in a background task and renders them afterwards.
        float zoom = map.getCameraPosition().zoom;
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256;
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T candidate = left.remove(0);
            double cx = worldX(candidate.getPosition());
            double cy = worldY(candidate.getPosition());
            StaticCluster<T> cluster = new StaticCluster<>(candidate.getPosition());
            cluster.items.add(candidate);
            // An item joins the first candidate whose box holds it and stays there, where the
            // library's distance-based algorithm moves an item to a later candidate that is nearer
            // to it.
            for (int i = left.size() - 1; i >= 0; i--) {
                T item = left.get(i);
                if (Math.abs(worldX(item.getPosition()) - cx) <= span / 2
                        && Math.abs(worldY(item.getPosition()) - cy) <= span / 2) {
                    cluster.items.add(item);
                    left.remove(i);
                }
            }
            clusters.add(cluster);
        }
        renderer.onClustersChanged(clusters);
    }

    private static double worldX(LatLng position) {
        return position.longitude / 360.0 + 0.5;
    }

    private static double worldY(LatLng position) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, position.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Reclusters when the zoom changed since the last time. */
    @Override
    public void onCameraIdle() {
        // Unlike the library, the idle event is not passed on to the renderer.
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition == null || previousCameraPosition.zoom != position.zoom) {
            previousCameraPosition = position;
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng center) {
            this.center = center;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public String toString() {
            return "StaticCluster{center=" + center + ", items.size=" + items.size() + '}';
        }
    }
}
