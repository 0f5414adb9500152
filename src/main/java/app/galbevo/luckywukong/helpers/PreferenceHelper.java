/*
 * Wraps one private SharedPreferences file in static methods that hold the session token and the
 * username. Writes go through apply, so a later getString sees them at once while the disk write
 * finishes in the background.
 */
package app.galbevo.luckywukong.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, over one SharedPreferences file. init must run before any other call.
 */
public class PreferenceHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static boolean containsKey(String key) {
        return preferences.contains(key);
    }

    public static String getString(String key) {
        // A missing key gives null, which Constant.getHeader treats as signed out.
        return preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void clearAll() {
        preferences.edit().clear().apply();
    }

}
