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
    private final List<Marker> drawnMarkers = new ArrayList<Marker>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
        this.clusterManager = clusterManager;
    }

    /** Called before a lone item's marker is added; subclasses may set its icon or title. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Called by ClusterManager.cluster(): removes the markers drawn last time and draws these groups. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        for (Marker marker : drawnMarkers) {
            marker.remove();
        }
        drawnMarkers.clear();

        for (final Cluster<T> cluster : clusters) {
            if (cluster.getSize() < 2) {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions()
                            .position(item.getPosition())
                            .title(item.getTitle())
                            .snippet(item.getSnippet());
                    onBeforeClusterItemRendered(item, options);
                    drawnMarkers.add(map.addMarker(options));
                }
            } else {
                MarkerOptions options = new MarkerOptions()
                        .position(cluster.getPosition())
                        .title(String.valueOf(cluster.getSize()));
                Marker marker = map.addMarker(options);
                marker.setTag(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker clicked) {
                        ClusterManager.OnClusterClickListener<T> listener =
                                clusterManager.getOnClusterClickListener();
                        return listener != null && listener.onClusterClick(cluster);
                    }
                });
                drawnMarkers.add(marker);
            }
        }
    }
}
