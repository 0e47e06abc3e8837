// Stand-in for Google Maps' CameraUpdateFactory (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centres on the bounds, at the zoom where their larger span (in degrees) fills one
     * 256 px world tile: log2(360 / span), clamped to 2..21. The padding is not used.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double span = Math.max(latSpan, lngSpan);
        float zoom;
        if (span <= 0) {
            zoom = MAX_ZOOM;
        } else {
            zoom = (float) (Math.log(360.0 / span) / Math.log(2));
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
