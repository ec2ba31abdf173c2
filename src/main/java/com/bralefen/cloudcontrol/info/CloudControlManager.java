package com.bralefen.cloudcontrol.info;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Reads the stored cloud controls (each kept in the preferences under its own key).
 */
public class CloudControlManager {

    public static String getString(String key, String def) {
        String value = PreferenceManagerLite.getString(key, null);
        return value == null ? def : value;
    }

    /** "1" or "true" is on, "0" or "false" off; anything else (or no value yet) gives def. */
    public static boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }
}
