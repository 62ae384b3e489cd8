// Stand-in for android-maps-utils, written for the stand-in Google Maps in stubs/googlemaps (the real
// library needs the real map renderer): clusters items by distance at the current zoom and puts
// their markers on the map.
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/** Puts clusters on the map as markers. */
public interface ClusterRenderer<T extends ClusterItem> {
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);

    /** The renderer was set on its ClusterManager. */
    void onAdd();

    /** The renderer was replaced on its ClusterManager. */
    void onRemove();
}
