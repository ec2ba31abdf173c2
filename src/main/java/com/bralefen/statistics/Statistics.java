package com.bralefen.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;

/**
 * The app's statistics set-up: channel, app key and tags. In safe mode (the privacy policy not yet
 * accepted) no device id is read; the device's advertising id (OAID) goes to the callback once
 * the tags are set after consent, otherwise at init.
 */
public class Statistics {
    private static final String TAG = "Statistics";

    public static String appKey = "";

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    private static String channel = "";
    private static boolean safeMode;
    private static OaidCallback pendingCallback;

    public static synchronized void init(Context context, String channel, String appKey,
            boolean safeModel, OaidCallback callback) {
        Statistics.channel = channel == null ? "" : channel;
        if (!TextUtils.isEmpty(appKey)) {
            Statistics.appKey = appKey;
        }
        safeMode = safeModel;
        LivingLog.debug(TAG, "init channel:" + Statistics.channel + " safe:" + safeModel);
        if (safeModel) {
            pendingCallback = callback;
        } else {
            deliverOaid(callback);
        }
    }

    /** Tags the user's data with the channel tag; this is after consent, so safe mode ends. */
    public static synchronized void setTags(Context context, String tag) {
        LivingLog.debug(TAG, "tags:" + tag);
        safeMode = false;
        OaidCallback callback = pendingCallback;
        pendingCallback = null;
        deliverOaid(callback);
    }

    private static void deliverOaid(final OaidCallback callback) {
        if (callback == null) {
            return;
        }
        final String oaid = Utils.getOaid();
        ThreadUtils.runOnUiThread(() -> callback.onOaid(oaid));
    }
}
