// Stand-in for Google Maps' Polyline (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline; the points are copied. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
