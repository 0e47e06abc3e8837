/*
 * The two callbacks the presenter makes into the map screen: updateMap hands over one finished
 * search, and zipCodeError reports input it rejected.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;
import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screen as the presenter sees it. Markers, towers, bearings and distances are
 * index-aligned.
 */
public interface IMapsActivity {

    /**
     * The tower list leads: marker i, bearing i and distance i all belong to tower i, so those
     * four lists share one length.
     */
    void updateMap(SimpleCache simpleCache, ArrayList<MarkerOptions> markerOptionsList, ArrayList<PolylineOptions> polylineOptionsList, LatLng myLocation, ArrayList<TelevisionTowerModel> televisionTowerModels, List<Double> bearings, List<Float> distances);

    void zipCodeError();
}
