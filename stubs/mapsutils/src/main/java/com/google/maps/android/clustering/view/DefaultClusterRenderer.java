// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Draws a cluster of at least four items as one marker with a count, and every other item as its
 * own marker. Subclasses change the markers in the onBefore... hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};
    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final ClusterManager<T> clusterManager;
    private final Map<T, Marker> markerByItem = new HashMap<>();
    private final Map<Marker, T> itemByMarker = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterByMarker = new HashMap<>();
    private IconGenerator iconGenerator;
    private ShapeDrawable coloredBackground;
    private ClusterManager.OnClusterClickListener<T> clickListener;
    private ClusterManager.OnClusterItemClickListener<T> itemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    /**
     * The map argument is ignored in this stub, unlike the library's renderer, which keeps the
     * map; here markers reach the map only through the ClusterManager's marker collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.clusterManager = clusterManager;
    }

    @Override
    public void onAdd() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(marker ->
                itemClickListener != null && itemByMarker.containsKey(marker)
                        && itemClickListener.onClusterItemClick(itemByMarker.get(marker)));
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(marker -> {
            if (itemInfoWindowClickListener != null && itemByMarker.containsKey(marker)) {
                itemInfoWindowClickListener.onClusterItemInfoWindowClick(itemByMarker.get(marker));
            }
        });
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(marker ->
                clickListener != null && clusterByMarker.containsKey(marker)
                        && clickListener.onClusterClick(clusterByMarker.get(marker)));
    }

    @Override
    public void onRemove() {
        clusterManager.getMarkerCollection().setOnMarkerClickListener(null);
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(null);
        clusterManager.getClusterMarkerCollection().setOnMarkerClickListener(null);
    }

    /** Takes the old markers off the map and puts on one for each cluster or item. */
    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // The library renders on a background thread and animates markers between old and new
        // cluster positions; this stub removes every marker and adds new ones at once on the
        // calling thread, so no marker object survives a re-clustering.
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        markerByItem.clear();
        itemByMarker.clear();
        clusterByMarker.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = clusterManager.getClusterMarkerCollection().addMarker(options);
                clusterByMarker.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    if (item.getTitle() != null) options.title(item.getTitle());
                    if (item.getSnippet() != null) options.snippet(item.getSnippet());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = clusterManager.getMarkerCollection().addMarker(options);
                    markerByItem.put(item, marker);
                    itemByMarker.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** The size rounded down to a bucket: 10, 20, 50, 100, 200, 500 or 1000; below 10 the size. */
    protected int getBucket(Cluster<T> cluster) {
        int size = cluster.getSize();
        if (size <= BUCKETS[0]) return size;
        for (int i = 0; i < BUCKETS.length - 1; i++) {
            if (size < BUCKETS[i + 1]) return BUCKETS[i];
        }
        return BUCKETS[BUCKETS.length - 1];
    }

    /** "10+" for a bucket of 10 and up, the plain size below. */
    protected String getClusterText(int bucket) {
        if (bucket < BUCKETS[0]) return String.valueOf(bucket);
        return bucket + "+";
    }

    /** The colour of a cluster of this size: from blue for small clusters to red for 300 and up. */
    protected int getColor(int clusterSize) {
        final float hueRange = 220;
        final float sizeRange = 300;
        final float size = Math.min(clusterSize, sizeRange);
        final float hue = (sizeRange - size) * (sizeRange - size) / (sizeRange * sizeRange) * hueRange;
        return Color.HSVToColor(new float[]{hue, 1f, .6f});
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** By default a cluster is a round icon, coloured for its bucket, with its bucket text. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // The library builds its IconGenerator in the constructor, with a square text view and a
        // cluster text style, and caches one icon per bucket; this stub creates it on first use
        // with a plain TextView and draws a new icon for each cluster.
        if (iconGenerator == null) {
            iconGenerator = new IconGenerator(context);
            coloredBackground = new ShapeDrawable(new OvalShape());
            iconGenerator.setBackground(coloredBackground);
        }
        int bucket = getBucket(cluster);
        coloredBackground.getPaint().setColor(getColor(bucket));
        String text = getClusterText(bucket);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(text)));
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    public Marker getMarker(T clusterItem) {
        return markerByItem.get(clusterItem);
    }

    public T getClusterItem(Marker marker) {
        return itemByMarker.get(marker);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        clickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }
}
