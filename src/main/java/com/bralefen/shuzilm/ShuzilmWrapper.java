package com.bralefen.shuzilm;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.utils.LivingLog;

/**
 * The device-id SDK's start (after consent) and id load. The SDK is not part of this build, so no
 * id is loaded; without an api key nothing is started at all.
 */
public class ShuzilmWrapper {
    private static final String TAG = "ShuzilmWrapper";
    public static String apiKey = "";
    private static boolean inited;

    public static void init(Context context) {
        inited = !TextUtils.isEmpty(apiKey);
        LivingLog.debug(TAG, "init:" + inited);
    }

    public static void loadDeviceId(Context context) {
        if (!inited) {
            return;
        }
        LivingLog.debug(TAG, "no device id (the SDK is not in this build)");
    }
}
