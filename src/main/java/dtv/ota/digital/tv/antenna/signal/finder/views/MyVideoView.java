/*
 * Fills the title from the intent extras, hooks up the error handler, then starts the stream; for
 * a user who has not upgraded it also counts one ad opportunity, which may open the interstitial
 * over the video.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.ads.MainInterstitial;
import dtv.ota.digital.tv.antenna.signal.finder.common.AppAdvertiser;

/**
 * Plays one station's live local news. The stream's address is made from the call sign by the
 * stream_url setting. A stream that fails to play ends the screen with a short message.
 */
public class MyVideoView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        String station = intent.getStringExtra("STATION_ID");

        TextView title = findViewById(R.id.video_title);
        // String concatenation turns any missing extra into the text null, so the title is always
        // set but can read oddly.
        title.setText(station + "  " + getString(R.string.channel) + " " + intent.getStringExtra("STATION_NUMBER")
                + "  " + intent.getStringExtra("STATION_LOCATION") + "  " + intent.getStringExtra("STATION_AFFILIATE"));

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Toast.makeText(MyVideoView.this, getString(R.string.stream_failed), Toast.LENGTH_LONG).show();
                finish();
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own; the toast and finish are the whole response.
                return true;
            }
        });
        // stream_url is a format pattern, and String.format writes a missing STATION_ID into the
        // address as null.
        videoView.setVideoURI(Uri.parse(getString(R.string.stream_url, station)));
        videoView.start();

        // Upgraded users skip the counter entirely; this context is never MapsActivity, so the
        // upgrade offer can't open here, and every fourth count, including 20 and 40, shows the
        // interstitial.
        if (!intent.getBooleanExtra("HAS_UPGRADED", false)) {
            if (AppAdvertiser.getInstance().showAdvertisement(this)) {
                startActivity(new Intent(this, MainInterstitial.class));
            }
        }
    }
}
