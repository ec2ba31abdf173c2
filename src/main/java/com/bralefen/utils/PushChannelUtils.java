package com.bralefen.utils;

import android.os.Build;

import java.util.Locale;

/** Which system push the device has: Huawei's on Huawei / Honor devices, once it has registered. */
public class PushChannelUtils {
    private static volatile boolean huaweiPushActive;

    public static boolean isHuaweiChannel() {
        return RomUtil.isGestureBoostRom()
                || (Build.BRAND != null && Build.BRAND.toLowerCase(Locale.ROOT).contains("huawei"));
    }

    public static void setHuaweiPushActive(boolean active) {
        huaweiPushActive = active;
    }

    /** A Huawei device whose Huawei push registered in this run. */
    public static boolean isHuaweiPushEnabled() {
        return huaweiPushActive && isHuaweiChannel();
    }
}
