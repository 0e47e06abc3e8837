/*
 * Shows a single intro slide with an upgrade title, body and call-to-action button, with the next
 * and back buttons hidden. Tapping the button finishes the screen with RESULT_OK, so the launching
 * activity can tell an upgrade request from other exits.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import dtv.ota.digital.tv.antenna.signal.finder.R;

public class UpgradeActivity extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setButtonCtaTintMode(1);

        setPageScrollDuration(500);
        // The fast_out_slow_in interpolator is applied only from Lollipop on. Earlier versions
        // keep the library's default animation with the 500 ms duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setPageScrollInterpolator(android.R.interpolator.fast_out_slow_in);
        }

        setButtonNextVisible(false);
        setButtonBackVisible(false);

        setButtonBackFunction(1);

        setButtonCtaVisible(true);

        // The slide uses intro_layout, with the primary colour as its background and the dark
        // primary colour as its dark background.
        addSlide(new SimpleSlide.Builder()
                .title(getString(R.string.str_upgrade_title))
                .description(getString(R.string.str_upgrade_body))
                .buttonCtaLabel(getString(R.string.str_upgrade_upgrade))
                .background(R.color.colorPrimary)
                .backgroundDark(R.color.colorPrimaryDark)
                .layout(R.layout.intro_layout)
                .buttonCtaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // RESULT_OK is returned only from the button. Leaving the screen any
                        // other way gives the caller the default result.
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .build());
    }
}
