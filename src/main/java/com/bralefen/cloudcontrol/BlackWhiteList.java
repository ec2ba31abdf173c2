package com.bralefen.cloudcontrol;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.cloudcontrol.info.CloudControlManager;

import org.json.JSONArray;

/**
 * Device lists from the cloud controls: a list (a JSON array, or comma-separated) of models or
 * "brand:model" entries; a device matches when its model or its brand:model is listed.
 */
public class BlackWhiteList {
    static final String KEY_SUPPORT_504 = "support_504_list";
    static final String KEY_TRIM_ES_PADDING = "trim_es_padding_list";
    static final String KEY_LIVING_NOTIFICATION = "living_notification_list";

    public static boolean isMatched(String list) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        String model = Build.MODEL == null ? "" : Build.MODEL.trim();
        String brandModel = (Build.BRAND == null ? "" : Build.BRAND.trim()) + ":" + model;
        String[] entries;
        try {
            JSONArray array = new JSONArray(list);
            entries = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                entries[i] = array.optString(i);
            }
        } catch (Exception notJson) {
            entries = list.split(",");
        }
        for (String entry : entries) {
            String e = entry.trim();
            if ("*".equals(e) || e.equalsIgnoreCase(model) || e.equalsIgnoreCase(brandModel)) {
                return true;
            }
        }
        return false;
    }

    /** Whether this device plays the 504p picture. */
    public static boolean isSupport504() {
        return isMatched(CloudControlManager.getString(KEY_SUPPORT_504, null));
    }

    /** Whether recorded frames have their zero padding cut on this device. */
    public static boolean isTrimEsPaddingEnabled() {
        return isMatched(CloudControlManager.getString(KEY_TRIM_ES_PADDING, null));
    }

    /** Whether live notifications use the standard style on this device. */
    public static boolean isLivingNotificationEnabled() {
        return isMatched(CloudControlManager.getString(KEY_LIVING_NOTIFICATION, null));
    }
}
