// Stand-in for the Google Maps clustering library's Cluster (it only runs over the real
// Google Maps, which needs Google Play services, which this machine lacks).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
