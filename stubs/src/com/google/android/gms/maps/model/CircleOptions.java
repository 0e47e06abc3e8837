// Stand-in for Google Maps' CircleOptions (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

/** Keeps the centre and the radius; the colours are not drawn, so not kept. */
public final class CircleOptions {

    private LatLng center;
    private double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
