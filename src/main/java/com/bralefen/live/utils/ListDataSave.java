package com.bralefen.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;

import java.util.List;

/**
 * The live backgrounds the anchor used last, kept in the app's preferences as a JSON list, the
 * latest first (the "recently used" section of the background chooser).
 */
public class ListDataSave {
    private static final String PREFS = "live_list_data";
    private static final String KEY_BACKGROUNDS = "live_background_list";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved backgrounds, latest first; empty (never null) when none was saved. */
    public static List<PRoomBackgroundBean> getBackgroundList(Context context) {
        return JSONUtils.fromJsonArray(PRoomBackgroundBean[].class, prefs(context).getString(KEY_BACKGROUNDS, "[]"));
    }

    /** Puts the background first in the list; an earlier entry with the same id is dropped. */
    public static void saveBackground(Context context, PRoomBackgroundBean background) {
        if (context == null || background == null) {
            return;
        }
        List<PRoomBackgroundBean> list = getBackgroundList(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getId(), background.getId())) {
                list.remove(i);
            }
        }
        list.add(0, background);
        prefs(context).edit().putString(KEY_BACKGROUNDS, JSONUtils.toJson(list)).apply();
    }
}
