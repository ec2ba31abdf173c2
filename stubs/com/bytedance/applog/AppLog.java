// Stand-in for ByteDance's AppLog analytics SDK: takes the app's calls and keeps nothing; no ids or remote A/B values ever arrive.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public class AppLog {
    public static void init(Context context, InitConfig config) {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static void addDataObserver(IDataObserver observer) {
    }

    public static void addEventObserver(IEventObserver observer) {
    }

    /** no remote A/B configuration here: always the default */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }

    public static void onEventV3(String event) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }

    public static void profileSet(JSONObject profile) {
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
    }

    public static void setUserUniqueID(String id) {
    }
}
