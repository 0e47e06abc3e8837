// Stand-in for the Google Maps clustering library's DefaultClusterRenderer (it only runs over the
// real Google Maps, which needs Google Play services, which this machine lacks).
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Draws one marker per lone item and one marker (titled with its size) per group. */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final ClusterManager<T> clusterManager;
    private final List<Marker> drawnMarkers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.clusterManager = clusterManager;
    }

    /** Called before a lone item's marker is added; subclasses may set its icon or title. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Removes the markers drawn last time and draws these groups; a group's tap goes to the cluster listener. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : drawnMarkers) {
            marker.remove();
        }
        drawnMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() < 2) {
                T item = cluster.getItems().iterator().next();
                MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, options);
                drawnMarkers.add(map.addMarker(options));
            } else {
                Marker marker = map.addMarker(new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize())));
                marker.setTag((GoogleMap.OnMarkerClickListener) clicked -> clusterManager.getOnClusterClickListener() != null
                        && clusterManager.getOnClusterClickListener().onClusterClick(cluster));
                drawnMarkers.add(marker);
            }
        }
    }
}
