package com.bralefen.utils;

import android.os.Build;

import java.util.Locale;

public class RomUtil {
    /**
     * Whether the system speeds up its gesture navigation by keeping a finished activity's window
     * (the Huawei / Honor EMUI systems do), which the base activity has to let go of itself.
     */
    public static boolean isGestureBoostRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return manufacturer.contains("huawei") || manufacturer.contains("honor");
    }
}
