package dtv.ota.digital.tv.antenna.signal.finder.common;

import android.content.Context;

import dtv.ota.digital.tv.antenna.signal.finder.tools.SimpleCache;

/**
 * Decides when to ask for a rating: once, on the RATE_ON-th map update, counted in the settings.
 */
public class AppRater {

    public static final int RATE_ON = 5;

    private static AppRater sInstance;

    public static synchronized AppRater getInstance() {
        if (sInstance == null) {
            sInstance = new AppRater();
        }
        return sInstance;
    }

    /**
     * Returns true when the caller should show the rating prompt now.
     */
    public boolean showRateApp(Context context) {
        SimpleCache simpleCache = new SimpleCache(context);
        int count = simpleCache.getInt("RATE_COUNT") + 1;
        simpleCache.putInt("RATE_COUNT", count);
        return count == RATE_ON;
    }
}
