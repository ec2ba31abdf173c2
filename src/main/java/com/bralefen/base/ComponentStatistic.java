package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;

/**
 * Reports how a screen was opened: from the launcher icon, by a link (the link's scheme and host)
 * or by another component (the intent's action).
 */
public class ComponentStatistic {
    static final String EVENT = "component_start";

    public static void onActivityCreate(Activity activity, Intent intent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", activity.getClass().getSimpleName());
        String from;
        if (intent == null) {
            from = "unknown";
        } else if (intent.getData() != null) {
            from = "link:" + intent.getData().getScheme() + "://" + intent.getData().getHost();
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            from = "launcher";
        } else {
            from = intent.getAction() != null ? intent.getAction() : "app";
        }
        params.put("from", from);
        EventAgentWrapper.onEvent(activity, EVENT, params);
    }
}
