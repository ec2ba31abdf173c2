/*
 * Hands out SharedPreferences from MMKVPreference only when the current process name equals
 * AppEnvLite.MAIN_PROCESS_NAME. In any other process every getter returns null, so callers must
 * check. getSharedPreferences returns exactly what getPreference does.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.preference.MMKVPreference;

public class HJMMKVManager {
    public static SharedPreferences getPreference(Context context, String filename, String type) {
        if (TextUtils.equals(AppEnvLite.getProcessName(),AppEnvLite.MAIN_PROCESS_NAME)){
            return MMKVPreference.getPreference(context, filename, type);
        }
        return null;
    }

    /**
     * Uses the same main-process check as getPreference, but reads through getPreferenceVariant.
     */
    public static SharedPreferences getPreferenceVariant(Context context, String filename, String type) {
        if (TextUtils.equals(AppEnvLite.getProcessName(),AppEnvLite.MAIN_PROCESS_NAME)){
            return MMKVPreference.getPreferenceVariant(context, filename, type);
        }
        return null;
    }

    public static SharedPreferences getSharedPreferences(Context context, String filename, String type) {
        return getPreference(context, filename, type);
    }
}
