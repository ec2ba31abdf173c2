package com.bralefen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bralefen.env.AppEnvLite;

/**
 * Facts about the device: model, a performance score from its memory and cores, low-end checks,
 * and the screen's notch and status bar.
 */
public class DeviceUtils {
    /** The device model, sent with signed requests. */
    public static String b = Build.MODEL == null ? "" : Build.MODEL;
    /** Maker, model and system version, for the log upload. */
    public static String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    /** This install's device id. */
    public static String deviceId = "";

    static {
        try {
            deviceId = Utils.getDeviceId();
        } catch (Throwable ignored) {
        }
    }

    private static long totalMemory() {
        Context c = AppEnvLite.getContext();
        if (c == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * A score of the device's power, 0 to 100: memory (a point per 100 MB, at most 60) and
     * cores (5 points each, at most 40).
     */
    public static int getDeviceScore() {
        int memScore = (int) Math.min(60, totalMemory() / (100L * 1024 * 1024));
        int coreScore = Math.min(40, Runtime.getRuntime().availableProcessors() * 5);
        return memScore + coreScore;
    }

    /** Less than 3 GB of memory or fewer than 4 cores. */
    public static boolean isLowEndDevice() {
        long mem = totalMemory();
        return (mem > 0 && mem < 3L * 1024 * 1024 * 1024) || Runtime.getRuntime().availableProcessors() < 4;
    }

    public static boolean isLowDevice() {
        return isLowEndDevice();
    }

    /** Makers whose systems ask for several permissions in one dialog. */
    public static boolean isBatchRequestDevice() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("huawei") || m.contains("honor") || m.contains("xiaomi") || m.contains("oppo") || m.contains("vivo");
    }

    /** The memory-mapped key-value store needs a 64-bit or ARMv7 device. */
    public static boolean isMmkvSupported() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0;
    }

    /** A screen with a cut-out (Android 9 reports it through the window's insets). */
    public static boolean isNotchScreen() {
        return Build.VERSION.SDK_INT >= 28 && DisplayUtils.getStatusBarHeight() > DisplayUtils.dip2px(24);
    }

    /** The status bar is drawn over the content from Android 5 on. */
    public static boolean hasTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isTranslucentStatusBar() {
        return hasTranslucentStatusBar();
    }

    /** Some systems bounce lists badly at the ends; the app turns over-scroll off there. */
    public static boolean shouldDisableOverScroll() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return m.contains("vivo") || m.contains("oppo");
    }

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static int dip2px(Activity activity, float dp) {
        return DisplayUtils.dip2px(activity, dp);
    }
}
