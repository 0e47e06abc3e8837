package dtv.ota.digital.tv.antenna.signal.finder.ads;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import dtv.ota.digital.tv.antenna.signal.finder.R;

/**
 * The interstitial ad screen. The ad network is a service that is not rebuilt here, so the ad is
 * a plain placeholder; closing it returns to the app.
 */
public class MainInterstitial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);

        findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
