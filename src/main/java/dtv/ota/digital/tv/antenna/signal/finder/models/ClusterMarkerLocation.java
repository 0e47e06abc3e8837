package dtv.ota.digital.tv.antenna.signal.finder.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One tower marker in cluster mode; title is the station ID and snippet its channel line.
 */
public class ClusterMarkerLocation implements ClusterItem {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public ClusterMarkerLocation(LatLng position, String title, String snippet) {
        mPosition = position;
        mTitle = title;
        mSnippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }
}
