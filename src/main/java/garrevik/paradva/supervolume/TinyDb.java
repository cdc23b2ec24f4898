package garrevik.paradva.supervolume;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small typed wrapper over the app's default SharedPreferences; an unset flag reads as false.
 */
public class TinyDb {
    private final SharedPreferences preferences;

    public TinyDb(Context context) {
        // The application context keeps the wrapper from holding a screen, and every instance
        // reads the same default file.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
