// Stand-in for Google Maps' BitmapDescriptor (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

/** A marker icon; markers show as labels here, so it holds nothing. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
