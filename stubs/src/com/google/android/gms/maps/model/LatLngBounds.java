// Stand-in for Google Maps' LatLngBounds (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LatLng getCenter() {
        // Plain averages of the corners, unlike Google Maps, which handles bounds that cross the
        // 180th meridian.
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {

        private boolean empty = true;
        private double south;
        private double west;
        private double north;
        private double east;

        public Builder include(LatLng point) {
            if (empty) {
                south = point.latitude;
                north = point.latitude;
                west = point.longitude;
                east = point.longitude;
                empty = false;
            } else {
                // Plain min and max: unlike Google Maps, the bounds never span the 180th meridian.
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
