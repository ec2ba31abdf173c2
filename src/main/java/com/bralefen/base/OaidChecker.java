package com.bralefen.base;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

/**
 * Keeps the device's advertising id (OAID) across starts: an id learned in this run is saved, and
 * a run that has none yet takes the saved one.
 */
public class OaidChecker {
    private static final String KEY = "device_oaid";

    public static void check() {
        String oaid = Utils.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            if (!TextUtils.equals(oaid, PreferenceManagerLite.getStringValue(KEY))) {
                PreferenceManagerLite.putString(KEY, oaid);
            }
            return;
        }
        String saved = PreferenceManagerLite.getStringValue(KEY);
        if (!TextUtils.isEmpty(saved)) {
            Utils.oaid = saved;
        }
        LivingLog.debug("OaidChecker", "oaid known:" + !TextUtils.isEmpty(Utils.getOaid()));
    }
}
