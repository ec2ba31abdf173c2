package com.bralefen.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value stores. The fast memory-mapped store (MMKV) is off in this build
 * (enabled stays false, it has no library here): every store is the platform's
 * SharedPreferences file named by type.
 */
public class MMKVPreference {
    public static boolean enabled = false;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The store "type" (the SharedPreferences file); filename is the MMKV id it would use. */
    public static SharedPreferences getPreference(Context context, String filename, String type) {
        Context c = context != null ? context : sContext;
        if (c == null) {
            return null;
        }
        return c.getSharedPreferences(type, Context.MODE_PRIVATE);
    }

    /** The store shared with the app's other processes. */
    public static SharedPreferences getPreferenceVariant(Context context, String filename, String type) {
        return getPreference(context, filename, type);
    }
}
