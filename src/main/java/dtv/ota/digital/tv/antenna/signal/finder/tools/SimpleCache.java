/*
 * Wraps one private SharedPreferences file with a fixed name, so every instance from any context
 * of the app reads and writes the same keys, and a caller can build a fresh one for each use.
 */
package dtv.ota.digital.tv.antenna.signal.finder.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. A missing string reads as "", a missing int as 0
 * and a missing boolean as false.
 */
public class SimpleCache {

    private static final String PREFERENCES_NAME = "simple_cache";

    private SharedPreferences mPreferences;

    public SimpleCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        // apply() changes the in-memory copy at once and writes to disk later, so a getInt right
        // after, even through another instance, sees the new count.
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
