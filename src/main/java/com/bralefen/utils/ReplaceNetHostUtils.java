package com.bralefen.utils;

import android.text.TextUtils;

import com.bralefen.cloudcontrol.info.CloudControlManager;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request host map (cloud control "request_host_map", a JSON object of host or host pattern to
 * the host to use instead) that the requests' host replacement reads. Loaded at start and again
 * each time the app comes back to the foreground, so a changed map applies without a restart.
 */
public class ReplaceNetHostUtils {
    static final String KEY = "request_host_map";

    public static volatile Map<String, String> requestHostMap = Collections.emptyMap();

    public static void init() {
        load();
    }

    public static void onForeground() {
        load();
    }

    /** The map stays as it is while in the background. */
    public static void onBackground() {
    }

    private static void load() {
        String value = CloudControlManager.getString(KEY, null);
        if (TextUtils.isEmpty(value)) {
            requestHostMap = Collections.emptyMap();
            return;
        }
        try {
            JSONObject json = new JSONObject(value);
            Map<String, String> map = new LinkedHashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String host = keys.next();
                String to = json.optString(host);
                if (!TextUtils.isEmpty(to)) {
                    map.put(host, to);
                }
            }
            requestHostMap = Collections.unmodifiableMap(map);
        } catch (Exception e) {
            LivingLog.error("ReplaceNetHost", "bad host map", e);
        }
    }
}
