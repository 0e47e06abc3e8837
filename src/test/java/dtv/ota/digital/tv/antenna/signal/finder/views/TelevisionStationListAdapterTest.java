/*
 * Tests TelevisionStationListAdapter rows under Robolectric. Each test builds an adapter from
 * towers taken out of the tv_stations.json asset by station ID, with one distance per row. It then
 * inflates rows with getView and checks drawables (by the resource ID Robolectric's shadow
 * records), texts, visibility and clicks, which reach the taps list through the adapter's
 * callback.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.models.TelevisionTowerModel;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class TelevisionStationListAdapterTest extends AppTestCase {

    /**
     * JUnit makes a new test instance for each test, so this list starts empty in every test.
     */
    private final List<Integer> taps = new ArrayList<>();
    /**
     * Robolectric's get() gives the activity without running onCreate or any other lifecycle step.
     */
    private final MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).get();

    private TelevisionStationListAdapter adapter(List<Float> miles, String... ids) throws Exception {
        ArrayList<TelevisionTowerModel> towers = new ArrayList<>();
        for (String id : ids) {
            // The asset is read again for each ID, and rows follow the order of ids, so six KUSA
            // entries give six rows.
            for (TelevisionTowerModel t : new Gson().fromJson(new InputStreamReader(app().getAssets().open("tv_stations.json")), TelevisionTowerModel[].class)) {
                if (t.getStationID().equals(id)) towers.add(t);
            }
        }
        // One 0.0 is passed per ID ahead of the distances; miles lines up with ids by position.
        return new TelevisionStationListAdapter(activity, towers, Collections.nCopies(ids.length, 0.0), miles, taps::add, false, false);
    }

    private static int res(View row, int id) {
        // Throws ClassCastException if the view with that id is not an ImageView.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signal colour bands by distance, the distance text; a phone row has no click listener. */
    @Test
    public void signalBandsAndDistance() throws Exception {
        // Each pair sits on either side of a band edge: under 41 miles is green, 41 to under 51
        // yellow, 51 to under 55 orange, and 55 or more red.
        List<Float> miles = asList(40.99f, 41f, 50.99f, 51f, 54.99f, 55f);
        int[] bands = {R.drawable.green_signal, R.drawable.yellow_signal, R.drawable.yellow_signal, R.drawable.orange_signal, R.drawable.orange_signal, R.drawable.red_signal};
        TelevisionStationListAdapter adapter = adapter(miles, "KUSA", "KUSA", "KUSA", "KUSA", "KUSA", "KUSA");
        for (int i = 0; i < bands.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(bands[i], res(row, R.id.station_signal));
            assertEquals(String.format("%.2f mi.", miles.get(i)), text(row, R.id.station_distance));
        }
        // Without qualifiers the screen is phone-sized.
        assertFalse(adapter.getView(0, null, null).hasOnClickListeners());
    }

    /** Network logos and the watch-now button, reset on a recycled row. */
    @Test
    public void logosAndWatchNow() throws Exception {
        TelevisionStationListAdapter adapter = adapter(Collections.nCopies(9, 10f),
                "KMGH-TV", "KRMA-TV", "KUSA", "KDEN-TV", "KCNC-TV", "KMEX-DT", "KDVR", "KTVD", "KWGN-TV");
        int[] logos = {R.drawable.abc, R.drawable.pbs, R.drawable.nbc, R.drawable.telemundo, R.drawable.cbs, R.drawable.univision, R.drawable.fox, R.drawable.pin_small, R.drawable.cw};
        View row = null;
        for (int i = 0; i < logos.length; i++) {
            // The previous row is passed back as convertView, so the logo and the alternating
            // watch-now visibility must be set again for each station rather than kept from the
            // last one.
            row = adapter.getView(i, row, null);
            assertEquals(logos[i], res(row, R.id.station_icon));
            assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.watch_now).getVisibility());
        }
    }

    /** On a tablet a row tap reports its position. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletRowTap() throws Exception {
        adapter(asList(1f, 2f), "KUSA", "KDVR").getView(1, null, null).performClick();
        assertEquals(asList(1), taps);
    }
}
