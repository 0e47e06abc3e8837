/*
 * Runs MapPresenterImpl against Host, a map screen whose two callbacks only count calls and record
 * what they receive. Each test builds the presenter with the device at Denver, a 25 km radius,
 * inline tower JSON and a one-entry ZIP table. It then starts a search and idles the main looper
 * until the update count grows. Host checks list alignment on every update, so each test also
 * covers that.
 */
package dtv.ota.digital.tv.antenna.signal.finder.presenters;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;
import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;
import dtv.ota.digital.tv.antenna.signal.finder.views.MapsActivity;

import im.delight.android.location.SimpleLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapPresenterImplTest extends AppTestCase {

    /**
     * DMS sits about 21 km west, written in degrees, minutes and seconds; NORTH and EAST are 0.2
     * degrees off Denver, about 22.2 and 17.1 km away; FAR is in Los Angeles, outside any small
     * radius.
     */
    private static final String DMS = t("KAAA", "7", "LIC", "N 39 43 58 W 105 14 12"), NORTH = t("KBBB", "17", "BR", "39.9392,-104.9903"),
            EAST = t("kccc-tv", "7", "AU", "39.7392,-104.7903"), FAR = t("KLAX", "9", "LIC", "N 34 03 41 W 118 14 19");

    /**
     * Built with get() and no setup(), so MapsActivity's onCreate never runs and only these
     * overrides matter.
     */
    public static class Host extends MapsActivity {
        int updates, errors;
        List<String> ids, rows;

        @Override
        public void updateMap(SimpleCache c, ArrayList<MarkerOptions> m, ArrayList<PolylineOptions> p, LatLng me, ArrayList<TelevisionTowerModel> t, List<Double> b, List<Float> d) {
            updates++;
            ids = t.stream().map(TelevisionTowerModel::getStationID).collect(toList());
            // Each row is the ID, latitude and longitude to four places, bearing to one place and
            // distance to two, all taken at the same index from every list.
            rows = IntStream.range(0, t.size()).mapToObj(i -> String.format("%s %.4f %.4f %.1f %.2f", ids.get(i), m.get(i).getPosition().latitude, m.get(i).getPosition().longitude, b.get(i), d.get(i))).collect(toList());
            assertEquals(ids, m.stream().map(MarkerOptions::getTitle).collect(toList()));
            assertEquals(asList(ids.size(), ids.size()), asList(b.size(), d.size()));
        }

        @Override
        public void zipCodeError() {
            errors++;
        }
    }

    private Host host;
    private MapPresenterImpl p;

    /**
     * Writes one tower as JSON with single-quoted keys and values, which keeps the Java strings
     * free of escapes.
     */
    private static String t(String id, String channel, String licence, String location) {
        return String.format("{StationID:'%s',Channel:'%s',License:'%s',Location:'%s'}", id, channel, licence, location);
    }

    private void presenter(String... towers) {
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location("gps");
        here.setLatitude(DENVER_LAT);
        here.setLongitude(DENVER_LNG);
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation("gps", here);
        settings().putInt("RADIUSSIZE", 5);
        host = Robolectric.buildActivity(Host.class).get();
        p = new MapPresenterImpl(host, new SimpleLocation(app()), "[" + String.join(",", towers) + "]", settings(), "[{ZIP:'90012',LAT:'34.0614',LNG:'-118.2385'}]");
    }

    /**
     * Reads the count first, so an update from earlier can't satisfy the wait.
     */
    private Host run(Runnable action) {
        int before = host.updates;
        action.run();
        waitUntil(() -> host.updates > before);
        return host;
    }

    /** Radius RADIUSSIZE x 5000 m; a repeated ID and a later "0" are dropped, empty IDs kept. */
    @Test
    public void keptTowers() {
        presenter(EAST, NORTH, FAR, t("0", "1", "AU", "39.7392,-104.7903"), EAST, t("", "2", "AU", "39.7,-105"), t("", "3", "AU", "39.7,-105"));
        assertEquals(asList("kccc-tv", "KBBB", "", ""), run(() -> p.updateTVStationsByZip("")).ids);
        // Radius 4 gives 20 km: NORTH at about 22.2 km drops out, while EAST at about 17.1 km and
        // the two empty IDs near Denver stay.
        settings().putInt("RADIUSSIZE", 4);
        assertEquals(asList("kccc-tv", "", ""), run(() -> p.updateTVStationsByZip("")).ids);
    }

    /** DMS and BR/AU "lat,lng" marker positions, with bearing and miles aligned to each tower; a minus sign on DMS degrees. */
    @Test
    public void positionsBearingsAndMiles() {
        // N 39 43 58 is 39 + 43/60 + 58/3600 = 39.7328, and W turns 105 14 12 into -105.2367;
        // NORTH lies due north, hence its bearing of 0.0.
        presenter(DMS, FAR, NORTH, EAST);
        assertEquals(asList("KAAA 39.7328 -105.2367 268.1 13.13", "KBBB 39.9392 -104.9903 0.0 13.80", "kccc-tv 39.7392 -104.7903 89.9 10.65"), run(() -> p.updateTVStationsByZip("")).rows);

        // The hemisphere letter alone sets the sign: S -14 19 49 gives -14.3303, and E -144 49 43
        // gives +144.8286.
        presenter(t("KSAM", "2", "LIC", "S -14 19 49 W 170 42 51"), t("KGUM", "8", "LIC", "N 13 29 17 E -144 49 43"));
        // A radius of 4000 × 5000 m covers both far-off points from Denver.
        settings().putInt("RADIUSSIZE", 4000);
        assertEquals(asList("KSAM -14.3303 -170.7142", "KGUM 13.4881 144.8286"), run(() -> p.updateTVStationsByZip("")).rows.stream().map(r -> r.replaceAll("( \\S+){2}$", "")).collect(toList()));
    }

    /** ZIP of 10+, station ID of 15+, channel of 5+ characters: zipCodeError and no update; one less loads (that ZIP is unknown). */
    @Test
    public void inputLengthErrors() throws Exception {
        presenter(DMS);
        p.updateTVStationsByZip("1234567890");
        p.updateTVStationsByStationId("ABCDEFGHIJKLMNO");
        p.updateTVStationsByStationChannel("12345");
        // The pause and idle let any late background update land before the counts are checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(3, 0), asList(host.errors, host.updates));
        // Nine digits pass the length check but match no ZIP, so this update also reports an
        // error, the fourth one.
        run(() -> p.updateTVStationsByZip("123456789"));
        run(() -> p.updateTVStationsByStationId("ABCDEFGHIJKLMN"));
        assertEquals(4, run(() -> p.updateTVStationsByStationChannel("1234")).errors);
    }

    /** Station-ID filter (case-insensitive part) and channel filter (exact) keep the lists aligned. */
    @Test
    public void filters() {
        presenter(DMS, NORTH, EAST, FAR);
        List<String> all = run(() -> p.updateTVStationsByZip("")).rows;
        assertEquals(asList(all.get(1)), run(() -> p.updateTVStationsByStationId("bB")).rows);
        // Channel matching is exact: 7 keeps KAAA and kccc-tv but not KBBB on 17.
        assertEquals(asList(all.get(0), all.get(2)), run(() -> p.updateTVStationsByStationChannel("7")).rows);
    }

    /** A known ZIP centres the search there; an unknown one, first or after a known one, is reported and finds nothing. */
    @Test
    public void zipCentre() {
        presenter(DMS, FAR);
        assertEquals(asList(), run(() -> p.updateTVStationsByZip("99999")).ids);
        assertEquals(1, host.errors);
        assertEquals(asList("KLAX"), run(() -> p.updateTVStationsByZip("90012")).ids);
        // The earlier known ZIP is not reused as the centre, so the unknown one again yields an
        // empty list.
        assertEquals(asList(), run(() -> p.updateTVStationsByZip("99999")).ids);
        assertEquals(2, host.errors);
    }
}
