/*
 * Renders single towers for the cluster manager. Grouping and cluster bubbles stay with the
 * default renderer, and each lone ClusterMarkerLocation gets the small pin, its station ID as the
 * title and its channel line as the snippet.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.models.ClusterMarkerLocation;

/**
 * Cluster renderer: a lone tower gets the pin icon with its station ID and channel.
 */
public class MyCustomIcon extends DefaultClusterRenderer<ClusterMarkerLocation> {

    public MyCustomIcon(Context context, GoogleMap map, ClusterManager<ClusterMarkerLocation> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterMarkerLocation item, MarkerOptions markerOptions) {
        // Runs before the marker is added, so options set here take effect when it appears; each
        // setter returns the same options object, which lets the calls chain.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_small))
                .title(item.getTitle())
                .snippet(item.getSnippet());
    }
}
