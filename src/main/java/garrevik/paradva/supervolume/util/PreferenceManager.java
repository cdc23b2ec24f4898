/*
 * Holds one app-wide SharedPreferences file named "settings" behind a static instance. init must
 * run before getInstance is used, and readers get a default of 0 for any missing int.
 */
package garrevik.paradva.supervolume.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences, set up once by App before any screen or service reads them.
 */
public class PreferenceManager {
    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance. The application context is kept, so no activity is
        // held.
        instance = new PreferenceManager(context.getApplicationContext());
    }

    public static PreferenceManager getInstance() {
        // Returns null until init has been called.
        return instance;
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }
}
