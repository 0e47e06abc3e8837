/*
 * Robolectric tests for the remote and compass tabs of MapsActivity and for SendIR's parsing of
 * Pronto IR codes, with ShadowConsumerIrManager recording the frequency and pattern of the latest
 * transmission. The remote test presses POWER in the app and then sends, through SendIR, the POWER
 * code fetched directly from the IR database over HTTP; the two transmissions must match. The
 * compass test feeds orientation events to every registered listener and reads rotations and
 * drawables back from the views.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.ShadowConsumerIrManager;
import dtv.ota.digital.tv.antenna.signal.finder.common.SendIR;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * Every test here runs with the consumer IR manager replaced by the recording shadow that ir
 * reads.
 */
@Config(shadows = ShadowConsumerIrManager.class)
public class RemoteAndCompassTest extends AppTestCase {

    /** Job 16: with IR, choosing TCL and pressing POWER sends TCL's POWER code from the IR database; then Samsung's, once chosen. */
    @Test
    public void powerSendsTheChosenBrandsCode() throws Exception {
        startIrDatabase();
        // Declaring the consumer IR feature lets the remote work; without it, as in the next test,
        // its buttons ask for an IR blaster.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        // Runs AsyncTasks synchronously on the calling thread, so a brand's codes are loaded
        // before POWER is pressed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        choose(activity, "TCL");
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_remote);
        // Runs posted main-looper work so the remote tab is in place before its buttons are used.
        shadowOf(Looper.getMainLooper()).idle();
        assertPowerSends(activity, "manufacturer=TCL&device=TV&code=1047");
        choose(activity, "SAMSUNG");
        assertPowerSends(activity, "manufacturer=SAMSUNG&device=TV&code=012051");
    }

    /**
     * Opens the brand dialog and clicks the row whose adapter item equals the brand; the scan
     * assumes the brand is listed.
     */
    private static void choose(MapsActivity activity, String brand) {
        activity.findViewById(R.id.remote_select).performClick();
        ListView brands = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = 0;
        while (!brand.equals(brands.getAdapter().getItem(index))) {
            index++;
        }
        brands.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses POWER and copies what the app sent before sending the reference code, because that
     * send may record into the same shadow and overwrite it.
     */
    private void assertPowerSends(MapsActivity activity, String query) throws Exception {
        activity.findViewById(R.id.power).performClick();
        int frequency = ir(activity).frequency;
        int[] pattern = ir(activity).pattern;

        // Level 3 returns button names and level 4 IR codes for the same query in matching order,
        // so the index of POWER among the names picks its code.
        JsonArray names = ask("3", query), codes = ask("4", query);
        int power = 0;
        while (!names.get(power).getAsJsonObject().get("NAME").getAsString().equals("POWER")) {
            power++;
        }
        new SendIR(app()).irSend(codes.get(power).getAsJsonObject().get("IR").getAsString());
        assertEquals(ir(app()).frequency, frequency);
        assertArrayEquals(ir(app()).pattern, pattern);
    }

    /** Job 16 without IR: a remote button and the brand choice both say "IR Blaster Required". */
    @Test
    public void withoutIrBlasterTheRemoteAsksForOne() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        for (int button : new int[]{R.id.power, R.id.remote_select}) {
            // The dialog record is reset so each button's check reads the dialog that button
            // opened.
            ShadowDialog.reset();
            activity.findViewById(button).performClick();
            assertEquals("IR Blaster Required", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        }
    }

    /** Job 15: the orientation sensor turns the compass, and the sheet's arrow is green when lined up, across north too. */
    @Test
    public void compassFollowsTheSensor() {
        // Registers an orientation sensor so the compass tab has one to listen to; after a short
        // idle the compass switcher shows its second child.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // 11 km south of KMGH-TV and a little west of it, so the tower lies about 1° east of north
        MapsActivity activity = launchAt(39.6294, -105.2388);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_compass);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.compass_view_switcher)).getDisplayedChild());
        // A heading of 90 rotates the compass image to 360 minus 90, which is 270, and prints 90°.
        turnTo(90);
        assertEquals(270f, activity.findViewById(R.id.compass).getRotation(), 0.01);
        assertEquals("90°", text(activity.findViewById(R.id.compass_view_switcher), R.id.compass_text));

        markerView(activity, "KMGH-TV").performClick();
        // At heading 0 the arrow's rotation equals the tower's bearing, about 1 degree here; 10
        // degrees off gives the plain arrow and 2 degrees off the green one.
        turnTo(0);
        ImageView arrow = activity.findViewById(R.id.bottom_sheet).findViewById(R.id.station_direction);
        float bearing = arrow.getRotation();
        turnTo(bearing + 10);
        assertEquals(R.drawable.arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        turnTo(bearing + 2);
        assertEquals(R.drawable.arrow_green, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Heading 359 sits about 2 degrees west of a bearing near 1, so the arrow stays green: the
        // gap is taken across north, not as 358 degrees.
        turnTo(359);
        assertEquals(R.drawable.arrow_green, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /** SendIR rules: a raw Pronto code becomes Hz and microseconds; a malformed one throws and sends nothing. */
    @Test
    public void sendIrParsesProntoCodes() {
        SendIR sendIR = new SendIR(app());
        ShadowConsumerIrManager ir = ir(app());
        // Pronto words are hex: 006D is 109, so the carrier is 1000000 / (109 × 0.241246) ≈ 38029
        // Hz, and bursts of 16, 32, 48 and 64 cycles become 421, 841, 1262 and 1683 microseconds;
        // outer spaces are ignored.
        sendIR.irSend(" 0000 006D 0001 0001 0010 0020 0030 0040 ");
        assertEquals(38029, ir.frequency);
        assertArrayEquals(new int[]{421, 841, 1262, 1683}, ir.pattern);
        // Clearing the pattern lets each bad case prove that nothing was sent.
        ir.pattern = null;
        // The cases are null, too few words, a nonzero first word, a zero frequency word, a burst
        // count above the pairs given, a non-hex digit and a word under four digits; each must
        // throw IllegalArgumentException.
        for (String bad : new String[]{null, "0000 006D 0001", "0100 006D 0001 0000 0010 0020", "0000 0000 0001 0000 0010 0020",
                "0000 006D 0002 0000 0010 0020", "0000 006D 0001 0000 001G 0020", "0000 006D 0001 0000 10 0020"}) {
            try {
                sendIR.irSend(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                assertNull(ir.pattern);
            }
        }
    }

    /**
     * Sends every listener on the default orientation sensor one event whose first value, the
     * azimuth, is the given heading.
     */
    private static void turnTo(float degree) {
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{degree, 0, 0}).build());
    }

    /**
     * Returns the recording shadow behind the given context's consumer IR service.
     */
    private static ShadowConsumerIrManager ir(Context context) {
        return Shadow.extract(context.getSystemService(Context.CONSUMER_IR_SERVICE));
    }

    /**
     * Posts the query as the request body to the database script for the given level and parses
     * the reply as a JSON array, failing on any other shape.
     */
    private static JsonArray ask(String level, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://iruniversalremote.com/ReadIRUDB_Level" + level + "_2.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(query.getBytes());
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonArray();
    }
}
