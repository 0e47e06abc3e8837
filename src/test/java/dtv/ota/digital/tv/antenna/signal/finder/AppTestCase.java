package dtv.ota.digital.tv.antenna.signal.finder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;
import dtv.ota.digital.tv.antenna.signal.finder.views.MapsActivity;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts MapsActivity as the launcher does, with the device at a place or a saved ZIP code, and
 * waits for what the app does in the background (billing answers, the io thread, AsyncTasks).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final double DENVER_LAT = 39.7392, DENVER_LNG = -104.9903;

    private static Process irDatabase;

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SimpleCache settings() {
        return new SimpleCache(app());
    }

    /** The device at lat/lng with location permission granted, then the launch. */
    protected MapsActivity launchAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return launch();
    }

    /** A saved ZIP code and no location permission, then the launch. */
    protected MapsActivity launchWithZip(String zip) {
        settings().putString("MYZIPCODE", zip);
        return launch();
    }

    /** MapsActivity from the launcher intent; waits for the first map update when it is due. */
    protected MapsActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        final MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        if (shadowOf(activity).peekNextStartedActivityForResult() == null) {
            waitForUpdate(activity, null);
        }
        return activity;
    }

    protected ListView list(MapsActivity activity) {
        return activity.findViewById(R.id.list_view);
    }

    /** Runs the action, then waits until the map has been updated (a new list adapter). */
    protected void update(MapsActivity activity, Runnable action) {
        Object before = list(activity).getAdapter();
        action.run();
        waitForUpdate(activity, before);
    }

    private void waitForUpdate(final MapsActivity activity, final Object before) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list(activity);
                return list != null && list.getAdapter() != null && list.getAdapter() != before;
            }
        });
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected static GoogleMap map(MapsActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The marker view on the map whose label is the text, or null. */
    protected static View markerView(MapsActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getSupportFragmentManager().findFragmentById(R.id.map).getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the IR code database stand-in on port 80 once, unless it already answers there. */
    protected static synchronized void startIrDatabase() throws Exception {
        if (irDatabase != null || answers()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        irDatabase = new ProcessBuilder(java, "stubs/irdb/IrDatabaseServer.java", "stubs/irdb/codes.tsv", "80").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(irDatabase::destroy));
        for (int i = 0; i < 300 && !answers(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("iruniversalremote.com", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
