/*
 * Robolectric tests that drive MapsActivity at a fixed Denver position and check the map, list,
 * search bar, dialogs and bottom sheet against the twelve towers expected nearby. Each test
 * launches through launch or launchAt from AppTestCase, then acts through views, menus or dialogs.
 * It reads results back from the GoogleMap, the list adapter, toasts and the settings store. Steps
 * that reload the map run inside update, while steps that only show a dialog, toast or sheet are
 * called directly. Small helpers that several tests share find the search field, marker titles,
 * drawable ids and the radius seek bar.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MapsActivityTest extends AppTestCase {

    /**
     * Collects the title of each marker now on the map, so tests can check which towers a search
     * or reload left without depending on marker order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * The search bar is a container whose first child is the text field; setting the text alone
     * runs nothing, so the IME search action is fired to submit the query as the keyboard would.
     */
    private static void type(MapsActivity activity, String text) {
        EditText field = (EditText) ((ViewGroup) activity.findViewById(R.id.searchBar)).getChildAt(0);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Wraps the typing in update, the way other steps that reload the map are run here; the
     * invalid-input check near the end of searchesByZipStationAndChannel calls type directly
     * instead.
     */
    private void search(MapsActivity activity, String text) {
        update(activity, () -> type(activity, text));
    }

    /**
     * Waits until the behaviour attached to the bottom sheet reports the given state, rather than
     * asserting at once.
     */
    private static void assertSheet(MapsActivity activity, int state) {
        waitUntil(() -> BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState() == state);
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource an image view's drawable was
     * created from, so tests can compare it with R.drawable ids.
     */
    private static int resId(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Job 1: the first launch opens the intro; its RESULT_OK starts the app; later launches skip it. */
    @Test
    public void firstLaunchOpensIntroThenTheMap() {
        MapsActivity first = launch();
        // The intro is started for a result, and 151 is the request code its answer is matched by;
        // the settings test that reopens the intro expects the same code.
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(TVIntroActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(151, started.requestCode);
        // Delivering RESULT_OK ends the intro, and the second launch below then starts nothing for
        // a result and goes straight to the 12 Denver towers.
        update(first, () -> shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, null));

        MapsActivity later = launchAt(DENVER_LAT, DENVER_LNG);
        assertNull(shadowOf(later).getNextStartedActivityForResult());
        assertEquals(12, list(later).getAdapter().getCount());
    }

    /** Job 2: markers, the radius circle and list rows for the towers near the device. */
    @Test
    public void showsTowersNearTheDevice() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        GoogleMap map = map(activity);
        // Twelve towers lie within the default radius of the Denver position; the circle is 35000
        // metres and centred on the device, not on a tower.
        assertEquals(12, map.getMarkers().size());
        assertTrue(titles(map).contains("KDVR"));
        assertEquals(35000, map.getCircles().get(0).getRadius(), 0);
        assertEquals(DENVER_LAT, map.getCircles().get(0).getCenter().latitude, 1e-6);
        // The first row is built straight from the adapter; its distance must read like 12.34 mi.
        // with exactly two decimals, and its signal icon must be the green one.
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertTrue(text(row, R.id.station_distance).matches("\\d+\\.\\d\\d mi\\."));
        assertEquals(R.drawable.green_signal, resId(row, R.id.station_signal));
    }

    /** Jobs 3 to 5: search by ZIP code, by part of a station ID and by channel number. */
    @Test
    public void searchesByZipStationAndChannel() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // A five-digit ZIP replaces the device position: it is saved as MYZIPCODE, the camera
        // centres near latitude 34.0614 and the Denver towers give way to ones near that ZIP.
        search(activity, "90012");
        assertEquals("90012", settings().getString("MYZIPCODE"));
        assertTrue(titles(map(activity)).contains("KABC-TV"));
        assertFalse(titles(map(activity)).contains("KDVR"));
        assertEquals(34.0614, map(activity).getCameraPosition().target.latitude, 1e-4);

        // With SEARCH_BY set to STATION_ID, the lower-case fragment kdv still matches KDVR, so the
        // match ignores case and accepts part of an ID, leaving one marker.
        settings().putString("SEARCH_BY", "STATION_ID");
        search(activity, "kdv");
        assertEquals(List.of("KDVR"), titles(map(activity)));

        // With SEARCH_BY set to STATION_NUMBER, channel 7 leaves only KMGH-TV, on both the map and
        // the list.
        settings().putString("SEARCH_BY", "STATION_NUMBER");
        search(activity, "7");
        assertEquals(List.of("KMGH-TV"), titles(map(activity)));
        assertEquals(1, list(activity).getAdapter().getCount());

        // Five digits are refused in channel mode with a toast; type is called without update
        // since no reload follows.
        type(activity, "12345");
        assertEquals("Invalid Input Format", ShadowToast.getTextOfLatestToast());
    }

    /** Job 6: the filter dialog's three choices are saved as SEARCH_BY and change the hint. */
    @Test
    public void filterDialogChangesSearchBy() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // The filter dialog lists three search modes; clicking position 1 stores STATION_ID and
        // switches the search field's hint to match.
        activity.findViewById(R.id.filter_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("STATION_ID", settings().getString("SEARCH_BY"));
        EditText field = (EditText) ((ViewGroup) activity.findViewById(R.id.searchBar)).getChildAt(0);
        assertEquals("Station ID", field.getHint().toString());
    }

    /** Job 7: the GPS button forgets the ZIP code and goes back to the device's position. */
    @Test
    public void gpsButtonReturnsToTheDevice() {
        // A saved ZIP wins over the device position at launch, so the KABC-TV area shows first;
        // the GPS button then empties MYZIPCODE, brings back the Denver towers and turns on the
        // my-location layer.
        settings().putString("MYZIPCODE", "90012");
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        assertTrue(titles(map(activity)).contains("KABC-TV"));
        update(activity, () -> activity.findViewById(R.id.gps_button).performClick());
        assertEquals("", settings().getString("MYZIPCODE"));
        assertTrue(titles(map(activity)).contains("KDVR"));
        assertTrue(map(activity).isMyLocationEnabled());
    }

    /** Job 8 and job 21: the map button and the options menu switch map and satellite views. */
    @Test
    public void mapTypeButtonAndOptionsMenu() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // The map button toggles between satellite and normal types; while satellite is on, its
        // label reads the map string, naming the view a second click returns to.
        activity.findViewById(R.id.map_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
        assertEquals(activity.getString(R.string.map), text(activity.getWindow().getDecorView(), R.id.map_button));
        activity.findViewById(R.id.map_button).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());

        // The options menu is built into a RoboMenu to count its five items, then items are
        // clicked through the activity shadow so the activity's own selection handling runs.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(5, menu.size());
        shadowOf(activity).clickMenuItem(R.id.sat_view);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
        shadowOf(activity).clickMenuItem(R.id.map_view);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
        shadowOf(activity).clickMenuItem(R.id.radius);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 9: the radius dialog saves 1..40 and reloads the map with the new circle and zoom. */
    @Test
    public void radiusDialogReloadsTheMap() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // The seek bar runs 0 to 39 and the saved value is progress plus one, so progress 1 is
        // saved as RADIUSSIZE 2 and the setting spans 1 to 40.
        activity.findViewById(R.id.radius_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = findSeekBar(dialog.getWindow().getDecorView());
        assertEquals(39, seekBar.getMax());
        seekBar.setProgress(1);
        // Pressing OK reloads the map: at a setting of 2 the circle is 10000 metres, the camera
        // zooms to 10 and fewer than the default 12 towers remain.
        update(activity, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(2, settings().getInt("RADIUSSIZE"));
        assertEquals(10000, map(activity).getCircles().get(0).getRadius(), 0);
        assertEquals(10f, map(activity).getCameraPosition().zoom, 0);
        assertTrue(map(activity).getMarkers().size() < 12);
    }

    /**
     * Depth-first search of the dialog's view tree that returns the first SeekBar met, or null
     * when the tree holds none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Jobs 10 and 11: lines to every tower; clusters, where lines are refused and a tap zooms in. */
    @Test
    public void linesAndClusters() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // Lines mode draws one polyline per tower, 12 here, each starting at the device's
        // position.
        update(activity, () -> activity.findViewById(R.id.line_button).performClick());
        assertEquals(12, map(activity).getPolylines().size());
        assertEquals(DENVER_LAT, map(activity).getPolylines().get(0).getPoints().get(0).latitude, 1e-6);

        // Cluster mode saves SHOWCLUSTER, clears the lines, and merges nearby towers into markers
        // titled with how many towers they hold; the loop keeps the last such marker, and at least
        // one must exist at this zoom.
        update(activity, () -> activity.findViewById(R.id.cluster_button).performClick());
        assertTrue(settings().getBoolean("SHOWCLUSTER"));
        assertTrue(map(activity).getPolylines().isEmpty());
        Marker group = null;
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getTitle().matches("\\d+")) {
                group = marker;
            }
        }
        assertNotNull(group);
        float zoom = map(activity).getCameraPosition().zoom;
        // Tapping a cluster marker must zoom the camera in past its level before the tap.
        markerView(activity, group.getTitle()).performClick();
        assertTrue(map(activity).getCameraPosition().zoom > zoom);

        // After a GPS reload, each cluster's count plus one per single marker must add back up to
        // 12, so clustering neither hides nor double counts a tower.
        update(activity, () -> activity.findViewById(R.id.gps_button).performClick());
        int towers = 0;
        for (Marker marker : map(activity).getMarkers()) {
            towers += marker.getTitle().matches("\\d+") ? Integer.parseInt(marker.getTitle()) : 1;
        }
        assertEquals(12, towers);

        // Lines are refused while clustering is on, with a toast and no update wrapper since
        // nothing reloads.
        activity.findViewById(R.id.line_button).performClick();
        assertEquals("Line Feature Not Available in Cluster Mode.", ShadowToast.getTextOfLatestToast());
    }

    /** Job 12 and job 23: a marker tap fills the bottom sheet; back closes the sheet first. */
    @Test
    public void markerTapOpensTheSheetAndBackClosesIt() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        // A marker tap expands the sheet with the station, channel and city, an ABC icon and a
        // visible watch-live button, and hides the bottom navigation.
        markerView(activity, "KMGH-TV").performClick();
        View sheet = activity.findViewById(R.id.bottom_sheet);
        assertSheet(activity, BottomSheetBehavior.STATE_EXPANDED);
        assertEquals("Station\nKMGH-TV", text(sheet, R.id.channel_id));
        assertEquals("Channel\n7", text(sheet, R.id.channel_number));
        assertEquals("Denver CO", text(sheet, R.id.channel_city));
        assertEquals(R.drawable.abc, resId(sheet, R.id.station_icon));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.watch_live).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());

        // A tower on another network swaps the icon to PBS and hides watch-live, so that button
        // follows the station tapped.
        markerView(activity, "KRMA-TV").performClick();
        assertEquals(R.drawable.pbs, resId(sheet, R.id.station_icon));
        assertEquals(View.GONE, sheet.findViewById(R.id.watch_live).getVisibility());

        // The first back press only collapses the sheet and keeps the activity; the second, with
        // the sheet already collapsed, finishes it.
        activity.onBackPressed();
        assertSheet(activity, BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Job 13: the list tab shows one row a tower. */
    @Test
    public void listTabShowsTheRows() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_list);
        // The list tab shows the view switcher's second child.
        assertEquals(1, ((ViewSwitcher) activity.findViewById(R.id.view_switcher)).getDisplayedChild());
        assertEquals(12, list(activity).getAdapter().getCount());
    }

    /** Job 13 on a tablet: a row tap opens its details and moves the camera to it. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletRowTapOpensDetails() {
        // Under the sw600dp qualifier, row 3 is built from the adapter and clicked; its station
        // name must reach the sheet, which expands while the camera zooms to 12.
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        View row = list(activity).getAdapter().getView(3, null, list(activity));
        row.performClick();
        String station = text(row, R.id.station_name);
        assertEquals("Station\n" + station, text(activity.findViewById(R.id.bottom_sheet), R.id.channel_id));
        assertSheet(activity, BottomSheetBehavior.STATE_EXPANDED);
        assertEquals(12f, map(activity).getCameraPosition().zoom, 0);
    }
}
