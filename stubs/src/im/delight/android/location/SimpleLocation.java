// Stand-in for the SimpleLocation library (im.delight.android.location): a small
// replacement built on Android's LocationManager that reads the last known position.
package im.delight.android.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

public class SimpleLocation {

    private static final double EARTH_RADIUS_METRES = 6371000d;

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    private final LocationManager mLocationManager;

    public SimpleLocation(Context context) {
        Context appContext = context.getApplicationContext();
        Context usable = appContext != null ? appContext : context;
        mLocationManager = (LocationManager) usable.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasLocationEnabled() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER)
                || isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
        double startLat = Math.toRadians(startLatitude);
        double endLat = Math.toRadians(endLatitude);
        double deltaLat = Math.toRadians(endLatitude - startLatitude);
        double deltaLon = Math.toRadians(endLongitude - startLongitude);
        double sinLat = Math.sin(deltaLat / 2d);
        double sinLon = Math.sin(deltaLon / 2d);
        double a = sinLat * sinLat + Math.cos(startLat) * Math.cos(endLat) * sinLon * sinLon;
        double c = 2d * Math.atan2(Math.sqrt(a), Math.sqrt(1d - a));
        return EARTH_RADIUS_METRES * c;
    }

    private boolean isProviderEnabled(String provider) {
        if (mLocationManager == null) {
            return false;
        }
        try {
            return mLocationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The newest last known position of the GPS, network or passive provider, or null. */
    private Location newestLastKnownLocation() {
        if (mLocationManager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = mLocationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // No permission for this provider: it gives no position.
                location = null;
            } catch (IllegalArgumentException e) {
                // The device has no such provider.
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
