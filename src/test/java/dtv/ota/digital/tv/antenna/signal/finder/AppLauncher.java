package dtv.ota.digital.tv.antenna.signal.finder;

import android.view.View;
import android.widget.ListAdapter;

import dtv.ota.digital.tv.antenna.signal.finder.views.MapsActivity;

import org.junit.Test;

/**
 * The README's start command (not part of the test run): MapsActivity from its launcher intent at
 * -Dzip=… or -Dlat=… -Dlng=… (and -Dradius=…), printing the rows of the tower list.
 */
public class AppLauncher extends AppTestCase {

    @Test
    public void start() throws Exception {
        startIrDatabase();
        if (System.getProperty("radius") != null) {
            settings().putInt("RADIUSSIZE", Integer.parseInt(System.getProperty("radius")));
        }
        MapsActivity activity = System.getProperty("zip") != null
                ? launchWithZip(System.getProperty("zip"))
                : launchAt(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
        ListAdapter adapter = list(activity).getAdapter();
        System.out.println(adapter.getCount() + " towers within " + settings().getInt("RADIUSSIZE") * 5 + " km:");
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list(activity));
            System.out.println(String.format("%-9s %-11s %-18s %-32s %10s %s", text(row, R.id.station_name), text(row, R.id.station_number),
                    text(row, R.id.station_city), text(row, R.id.station_owner), text(row, R.id.station_distance),
                    row.findViewById(R.id.watch_now).getVisibility() == View.VISIBLE ? "[Watch Now]" : ""));
        }
    }
}
