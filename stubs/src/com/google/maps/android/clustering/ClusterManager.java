// Stand-in for the Google Maps clustering library's ClusterManager (it only runs over the real
// Google Maps, which needs Google Play services, which this machine lacks).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * On each camera change, groups the items that lie within 100 px of a group's first item at the
 * camera's zoom and hands the groups to its renderer (none is drawn before one is set).
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Forgets the items; markers already drawn stay until the next camera change. */
    public void clearItems() {
        items.clear();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /** Read by the renderer on a group tap. */
    public OnClusterClickListener<T> getOnClusterClickListener() {
        return clusterClickListener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (renderer == null) {
            return;
        }
        double maxDegrees = 100 / (256 * Math.pow(2, position.zoom) / 360);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> rest = new ArrayList<>(items);
        while (!rest.isEmpty()) {
            LatLng seed = rest.get(0).getPosition();
            List<T> group = new ArrayList<>();
            for (Iterator<T> it = rest.iterator(); it.hasNext(); ) {
                T item = it.next();
                double dLat = item.getPosition().latitude - seed.latitude;
                double dLng = item.getPosition().longitude - seed.longitude;
                if (Math.sqrt(dLat * dLat + dLng * dLng) <= maxDegrees) {
                    group.add(item);
                    it.remove();
                }
            }
            clusters.add(new StaticCluster<>(group));
        }
        renderer.onClustersChanged(clusters);
    }

    /** A fixed group of items placed at their mean position. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = items;
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            this.position = new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
