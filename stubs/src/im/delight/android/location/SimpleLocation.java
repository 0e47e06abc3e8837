// Stand-in for the SimpleLocation library (im.delight.android.location): a small
// replacement built on Android's LocationManager that reads the last known position.
package im.delight.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class SimpleLocation {

    private final LocationManager mLocationManager;

    public SimpleLocation(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasLocationEnabled() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public double getLatitude() {
        Location location = newestLastKnownLocation();
        return location == null ? 0d : location.getLatitude();
    }

    public double getLongitude() {
        Location location = newestLastKnownLocation();
        return location == null ? 0d : location.getLongitude();
    }

    /** Great-circle distance in metres (haversine formula, earth radius 6371000 m). */
    public static double calculateDistance(double startLatitude, double startLongitude,
                                           double endLatitude, double endLongitude) {
        double sinLat = Math.sin(Math.toRadians(endLatitude - startLatitude) / 2d);
        double sinLon = Math.sin(Math.toRadians(endLongitude - startLongitude) / 2d);
        double a = sinLat * sinLat + Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) * sinLon * sinLon;
        return 6371000d * 2d * Math.atan2(Math.sqrt(a), Math.sqrt(1d - a));
    }

    /** The newest last known position of the GPS, network or passive provider, or null. */
    private Location newestLastKnownLocation() {
        Location newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = null;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider: no position from it.
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
