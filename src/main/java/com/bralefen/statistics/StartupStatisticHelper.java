package com.bralefen.statistics;

import android.app.Activity;
import android.os.Process;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Reports how long the app took to start: from the process start to the first screen created.
 * A start that goes to the background before then (the screen off, another app) is not reported.
 */
public class StartupStatisticHelper {
    static final String EVENT = "app_startup_time";

    private static boolean pending = true;

    public static synchronized void onActivityCreated(Activity activity) {
        if (!pending) {
            return;
        }
        pending = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()));
        params.put("page", activity.getClass().getSimpleName());
        EventAgentWrapper.onEvent(activity, EVENT, params);
    }

    public static synchronized void onAppBackground() {
        pending = false;
    }
}
