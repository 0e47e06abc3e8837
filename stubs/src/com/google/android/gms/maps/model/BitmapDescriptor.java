// Stand-in for Google Maps' BitmapDescriptor (Google Maps needs Google Play services, which this machine lacks).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    // Kept as given by BitmapDescriptorFactory.fromResource; never decoded (0 when built from a Bitmap).
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap, or null for a descriptor made from a resource id. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
