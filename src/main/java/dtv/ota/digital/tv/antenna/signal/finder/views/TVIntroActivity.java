package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import dtv.ota.digital.tv.antenna.signal.finder.R;

/**
 * The "get started" intro: what the app does, then the request for the device's location. Next on
 * the last slide returns RESULT_OK to the map screen, which then starts the app.
 */
public class TVIntroActivity extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonNextVisible(true);
        setButtonBackVisible(true);
        setButtonCtaVisible(true);

        addSlide(new SimpleSlide.Builder()
                .title(getString(R.string.intro_title_towers))
                .description(getString(R.string.intro_body_towers))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(getString(R.string.intro_title_views))
                .description(getString(R.string.intro_body_views))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .build());

        // Both permissions are needed for the map screen to skip this intro on later launches.
        addSlide(new SimpleSlide.Builder()
                .title(getString(R.string.intro_title_location))
                .description(getString(R.string.intro_body_location))
                .buttonCtaLabel(getString(R.string.intro_allow_location))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .buttonCtaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(TVIntroActivity.this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                    }
                })
                .build());
    }
}
