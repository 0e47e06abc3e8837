/*
 * Robolectric tests for the settings tab, the rate prompt, the upgrade offer, interstitial ads and
 * purchase state, plus the call counters in AppAdvertiser and AppRater that decide when an ad,
 * offer or prompt appears. Tests prime AD_COUNT or RATE_COUNT in settings before launch, so the
 * next call lands on a chosen turn. BillingFlow shadows BillingClient and logs the SKU of each
 * billing flow into a static list, which tests clear first because it outlives a single test.
 */
package dtv.ota.digital.tv.antenna.signal.finder.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

import dtv.ota.digital.tv.antenna.signal.finder.AppTestCase;
import dtv.ota.digital.tv.antenna.signal.finder.R;
import dtv.ota.digital.tv.antenna.signal.finder.ads.MainInterstitial;
import dtv.ota.digital.tv.antenna.signal.finder.common.AppAdvertiser;
import dtv.ota.digital.tv.antenna.signal.finder.common.AppRater;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Config(shadows = SettingsAndUpgradeTest.BillingFlow.class)
public class SettingsAndUpgradeTest extends AppTestCase {

    /** Records the SKU of each billing flow, then lets the stand-in answer. */
    @Implements(BillingClient.class)
    public static class BillingFlow {
        /**
         * Static, so SKUs stay from earlier tests until a test clears the list.
         */
        static final ArrayList<String> skus = new ArrayList<>();
        @RealObject BillingClient real;

        @Implementation
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            skus.add(params.getSku());
            // Calls the real method through the reflector's Direct binding, which bypasses this
            // shadow and so avoids calling itself again.
            return reflector(Real.class, real).launchBillingFlow(activity, params);
        }

        @ForType(BillingClient.class)
        public interface Real {
            @Direct int launchBillingFlow(Activity activity, BillingFlowParams params);
        }
    }

    private static void settingsTab(MapsActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_settings);
    }

    /**
     * Clicks the settings rate button and returns the dialog it shows, failing when that dialog is
     * not showing.
     */
    private static Dialog ratePrompt(MapsActivity a) {
        a.findViewById(R.id.settings_rate_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Searches the whole window for views with this text and clicks the first visible Button,
     * failing the test when none is found.
     */
    private static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && v.isShown()) {
                v.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    /**
     * Passes only if exactly one billing flow ran, for the upgrade SKU, and the activity is still
     * alive once the looper has handled the unpaid answer.
     */
    private void assertUnpaidFlow(MapsActivity a) {
        assertEquals(Collections.singletonList("a1b_tv.tower.upgrade.usa"), BillingFlow.skus);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isDestroyed());
    }

    /** Job 17: settings tab: other apps, privacy policy, upgrade, rate us and the intro again. */
    @Test
    public void settingsTabServesEachButton() {
        BillingFlow.skus.clear();
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        settingsTab(a);
        a.findViewById(R.id.other_apps).performClick();
        // Other apps opens an ACTION_VIEW intent on the store's host.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        a.findViewById(R.id.settings_privacy_policy).performClick();
        assertEquals("Privacy Policy", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alertTitle));
        // Upgrade goes straight to the billing flow, with no offer screen in between.
        a.findViewById(R.id.settings_upgrade_button).performClick();
        assertUnpaidFlow(a);
        assertNotNull(ratePrompt(a).findViewById(R.id.rating_bar));
        // The intro reopens from settings with request code 151, the same as at first launch.
        a.findViewById(R.id.settings_intro_button).performClick();
        IntentForResult intro = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(151, intro.requestCode);
        assertEquals(TVIntroActivity.class.getName(), intro.intent.getComponent().getClassName());
        update(a, () -> shadowOf(a).receiveResult(intro.intent, Activity.RESULT_OK, null));
    }

    /** Rate prompt rule: 4 stars or more open the store's page, 3 or fewer thank the user. */
    @Test
    public void ratingOpensStoreOnlyAboveThreeStars() {
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        settingsTab(a);
        Dialog prompt = ratePrompt(a);
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(4);
        assertFalse(prompt.isShowing());
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        prompt = ratePrompt(a);
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(3);
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
    }

    /** Job 18: the offer on its turn; its button returns RESULT_OK, then the billing flow answers unpaid. */
    @Test
    public void upgradeOfferLeadsToBillingFlow() {
        BillingFlow.skus.clear();
        // With 9 calls counted, the map button makes the 10th, the offer's turn on MapsActivity,
        // so UpgradeActivity starts for request 152.
        settings().putInt("AD_COUNT", 9);
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        a.findViewById(R.id.map_button).performClick();
        IntentForResult offer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(152, offer.requestCode);
        // The offer is built from the intent MapsActivity sent; its upgrade button ends it with
        // RESULT_OK, and handing that result back must start the billing flow.
        UpgradeActivity up = Robolectric.buildActivity(UpgradeActivity.class, offer.intent).setup().get();
        tap(up, up.getString(R.string.str_upgrade_upgrade));
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        shadowOf(a).receiveResult(offer.intent, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        assertUnpaidFlow(a);
    }

    /** Job 19: not upgraded, a control on the rule's turn shows the interstitial; its close button ends it. */
    @Test
    public void interstitialShowsOnItsTurnAndCloses() {
        // With 3 calls counted, the map button makes the 4th, an ad turn, so MainInterstitial
        // starts.
        settings().putInt("AD_COUNT", 3);
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        a.findViewById(R.id.map_button).performClick();
        Intent ad = shadowOf(a).getNextStartedActivity();
        assertEquals(MainInterstitial.class.getName(), ad.getComponent().getClassName());
        MainInterstitial shown = Robolectric.buildActivity(MainInterstitial.class, ad).setup().get();
        shown.findViewById(R.id.ad_close).performClick();
        assertTrue(shown.isFinishing());
    }

    /** Job 20: with AppRater on its turn, the rate prompt shows after the first map update. */
    @Test
    public void ratePromptAfterMapUpdate() {
        // With 4 calls counted, the first map update makes the 5th AppRater call, so the rate
        // dialog appears right after launch.
        settings().putInt("RATE_COUNT", 4);
        launchAt(DENVER_LAT, DENVER_LNG);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.rating_bar));
    }

    /** Job 22: the purchase history at start hides the upgrade button and stops every ad and offer. */
    @Test
    public void purchaseAtStartMeansUpgraded() {
        // An unpaid launch shows the upgrade button, the baseline before a purchase is recorded.
        MapsActivity unpaid = launchAt(DENVER_LAT, DENVER_LNG);
        settingsTab(unpaid);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.settings_upgrade_button).getVisibility());
        // commit writes synchronously, so the second launch already finds the upgrade SKU among
        // the purchases.
        app().getSharedPreferences("billing_stand_in", 0).edit()
                .putStringSet("purchases", Collections.singleton("a1b_tv.tower.upgrade.usa")).commit();
        settings().putInt("AD_COUNT", 3);
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        settingsTab(a);
        assertEquals(View.GONE, a.findViewById(R.id.settings_upgrade_button).getVisibility());
        // Six clicks make calls 4 to 9, covering the ad turns 4 and 8, yet no activity starts.
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.map_button).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** AppAdvertiser rule: an ad every 4th call; every 10th on MapsActivity the offer instead, never elsewhere. */
    @Test
    public void advertiserTurns() {
        MapsActivity a = launchAt(DENVER_LAT, DENVER_LNG);
        StringBuilder turns = new StringBuilder();
        // Each call adds A when it returns true; a following O marks an UpgradeActivity it started
        // and ? any other activity.
        for (int i = 0; i < 20; i++) {
            turns.append(AppAdvertiser.getInstance().showAdvertisement(a) ? 'A' : '-');
            Intent started = shadowOf(a).getNextStartedActivity();
            if (started != null) {
                turns.append(started.getComponent().getClassName().equals(UpgradeActivity.class.getName()) ? 'O' : '?');
            }
        }
        // Calls 4, 8, 12 and 16 show ads, while calls 10 and 20 return false but start the offer,
        // so 20 calls give 22 characters.
        assertEquals("---A---A--O-A---A----O", turns.toString());
        MainInterstitial other = Robolectric.buildActivity(MainInterstitial.class).setup().get();
        // At 19, the next call is the 20th, which starts the offer on MapsActivity; on another
        // activity it returns true and starts nothing.
        settings().putInt("AD_COUNT", 19);
        assertTrue(AppAdvertiser.getInstance().showAdvertisement(other));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /** AppRater rule: true on the 5th call only. */
    @Test
    public void raterAsksOnFifthCallOnly() {
        // The counter starts fresh here, so of seven calls only the 5th returns true.
        StringBuilder calls = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            calls.append(AppRater.getInstance().showRateApp(app()) ? 'R' : '-');
        }
        assertEquals("----R--", calls.toString());
    }
}
