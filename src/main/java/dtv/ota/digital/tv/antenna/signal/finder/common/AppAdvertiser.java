package dtv.ota.digital.tv.antenna.signal.finder.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;
import dtv.ota.digital.tv.antenna.signal.finder.views.MapsActivity;
import dtv.ota.digital.tv.antenna.signal.finder.views.UpgradeActivity;

/**
 * Decides when the app interrupts a user who has not upgraded. Every call is counted in the
 * settings: every OFFER_EVERY-th call on the map screen opens the upgrade offer (request 152, which
 * MapsActivity handles) in place of an ad, and every other AD_EVERY-th call is due an interstitial.
 */
public class AppAdvertiser {

    public static final int AD_EVERY = 4;
    public static final int OFFER_EVERY = 10;

    private static AppAdvertiser sInstance;

    public static synchronized AppAdvertiser getInstance() {
        if (sInstance == null) {
            sInstance = new AppAdvertiser();
        }
        return sInstance;
    }

    /**
     * Returns true when the caller should show the interstitial now.
     */
    public boolean showAdvertisement(Context context) {
        SimpleCache simpleCache = new SimpleCache(context);
        int count = simpleCache.getInt("AD_COUNT") + 1;
        simpleCache.putInt("AD_COUNT", count);

        if (count % OFFER_EVERY == 0 && context instanceof MapsActivity) {
            ((Activity) context).startActivityForResult(new Intent(context, UpgradeActivity.class), 152);
            return false;
        }
        return count % AD_EVERY == 0;
    }
}
