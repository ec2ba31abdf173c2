package com.bralefen.screenrecorder;

import android.os.Build;

/**
 * Screen recording of a live (the watch page's record button): the screen is captured through
 * MediaProjection, which the system has from Android 5.0 on.
 */
public class ScreenVideoRecorder {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
