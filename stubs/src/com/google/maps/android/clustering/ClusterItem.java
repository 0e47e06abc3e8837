// Stand-in for the Google Maps clustering library's ClusterItem (it only runs over the real
// Google Maps, which needs Google Play services, which this machine lacks).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
