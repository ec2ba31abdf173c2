package com.bralefen.statistics;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Page-time statistics: a page (an activity class, or a tab's key) starts when shown and ends when
 * hidden; the time between goes to the statistics log as the event "page_time".
 */
public class FragmentTracer {
    private static final HashMap<String, Long> STARTED = new HashMap<>();
    private static volatile String currentTab;

    public static synchronized void onPageStart(Context context, String page) {
        STARTED.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String page) {
        Long start = STARTED.remove(page);
        if (start != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("page", page);
            map.put("duration_ms", SystemClock.elapsedRealtime() - start);
            EventAgentWrapper.onEvent(context, "page_time", map);
        }
    }

    public static void startPage(Context context, Class<?> page) {
        onPageStart(context, page.getName());
    }

    public static void endPage(Context context, Class<?> page) {
        onPageEnd(context, page.getName());
    }

    public static void onResume(Context context, Class<?> page) {
        startPage(context, page);
    }

    public static void onPause(Context context, Class<?> page) {
        endPage(context, page);
    }

    public static void onActivityResume(Context context, Class<?> page) {
        startPage(context, page);
    }

    public static void onActivityPause(Context context, Class<?> page) {
        endPage(context, page);
    }

    /** The home tab on screen now. */
    public static void setCurrentTab(String tab) {
        currentTab = tab;
    }

    public static String getCurrentTab() {
        return currentTab;
    }
}
