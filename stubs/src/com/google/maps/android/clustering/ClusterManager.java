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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items that lie within 100 px of each other at the camera's zoom and hands the
 * groups to its renderer.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

    private static final double MAX_DISTANCE_PX = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private final Context context;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** Forgets the items; markers already drawn stay until the next cluster(). */
    public void clearItems() {
        items.clear();
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    /** The listener set by setOnClusterClickListener, or null; read by the renderer on a group tap. */
    public OnClusterClickListener<T> getOnClusterClickListener() {
        return clusterClickListener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        cluster(position.zoom);
    }

    public void cluster() {
        cluster(map.getCameraPosition().zoom);
    }

    private void cluster(float zoom) {
        double pxPerDegree = 256 * Math.pow(2, zoom) / 360;
        double maxDegrees = MAX_DISTANCE_PX / pxPerDegree;

        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            grouped[i] = true;
            LatLng seed = items.get(i).getPosition();
            List<T> group = new ArrayList<T>();
            group.add(items.get(i));
            for (int j = i + 1; j < items.size(); j++) {
                if (grouped[j]) {
                    continue;
                }
                LatLng other = items.get(j).getPosition();
                double dLat = other.latitude - seed.latitude;
                double dLng = other.longitude - seed.longitude;
                if (Math.sqrt(dLat * dLat + dLng * dLng) <= maxDegrees) {
                    grouped[j] = true;
                    group.add(items.get(j));
                }
            }
            clusters.add(new StaticCluster<T>(group));
        }

        if (renderer == null) {
            renderer = new DefaultClusterRenderer<T>(context, map, this);
        }
        renderer.onClustersChanged(clusters);
    }

    /** A fixed group of items placed at their mean position. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final List<T> items;
        private final LatLng position;

        StaticCluster(List<T> items) {
            this.items = Collections.unmodifiableList(items);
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
