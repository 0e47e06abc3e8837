/*
 * Follows live news from the map to the player: a Denver launch, a tap on a station marker, the
 * watch_live control, the disclaimer's positive button, then MyVideoView built from the intent the
 * map started. The second test builds the player directly and fires its error listener.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.VideoView;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class LiveNewsTest extends AppTestCase {

    /** Job 14: ABC marker, "Watch Live", the disclaimer, then MyVideoView plays that station's stream. */
    @Test
    public void watchLiveFromAMarkerPlaysTheStationsStream() {
        MapsActivity activity = launchAt(DENVER_LAT, DENVER_LNG);
        markerView(activity, "KMGH-TV").performClick();
        View watchLive = activity.findViewById(R.id.watch_live);
        assertEquals(View.VISIBLE, watchLive.getVisibility());
        watchLive.performClick();
        // Idling lets the disclaimer dialog appear, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideoView.class.getName(), intent.getComponent().getClassName());
        // Confirming the disclaimer queued this intent, so building MyVideoView from it carries
        // the map's extras exactly as sent.
        MyVideoView video = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(video.getString(R.string.stream_url, "KMGH-TV"), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Fields are joined with two spaces; the line shows that the call sign, channel, city and
        // affiliate extras all reached the player.
        assertEquals("KMGH-TV  " + video.getString(R.string.channel) + " 7  Denver  ABC", text(video.getWindow().getDecorView(), R.id.video_title));
    }

    /** Job 14 error path: a stream that fails shows the stream_failed message and ends the screen. */
    @Test
    public void failedStreamShowsMessageAndFinishes() {
        // HAS_UPGRADED set to true skips the ad counter, so no interstitial is started in this
        // test.
        Intent intent = new Intent(app(), MyVideoView.class).putExtra("STATION_ID", "KUSA").putExtra("HAS_UPGRADED", true);
        MyVideoView video = Robolectric.buildActivity(MyVideoView.class, intent).setup().get();
        // The listener ignores its arguments, so any MediaPlayer and error code will do.
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(video.getString(R.string.stream_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }
}
