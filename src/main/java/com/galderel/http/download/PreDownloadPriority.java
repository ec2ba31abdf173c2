package com.galderel.http.download;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds download delay and speed settings as static fields that loadConfig overwrites from a JSON
 * string.
 */
public class PreDownloadPriority {

    public static int giftDelay = 200;
    public static int zhuangbeiPngDelay = 200;
    public static int zhuangbeiDelay = 200;
    public static int virtualDelay = 100;
    public static int virtualLiveDelay = 100;
    public static int dyloadDelay = 100;
    public static int limitSpeed = 0;
    public static int ignoreLimit = 100;

    /**
     * Null or empty input changes nothing. Malformed JSON throws before any assignment, so all
     * fields keep their earlier values. For valid JSON, each missing or non-numeric key resets its
     * field to the fallback given in that optInt call; for example, "{}" sets virtualDelay to 200.
     */
    public static void loadConfig(String conf) {
        try {
            if (!TextUtils.isEmpty(conf)) {
                JSONObject jsonObject = new JSONObject(conf);
                giftDelay = jsonObject.optInt("gift_delay", 200);
                zhuangbeiPngDelay = jsonObject.optInt("zhuangbei_png_delay", 200);
                zhuangbeiDelay = jsonObject.optInt("zhuangbei_delay", 200);
                virtualDelay = jsonObject.optInt("virtual_delay", 200);
                virtualLiveDelay = jsonObject.optInt("virtual_live_delay", 200);
                dyloadDelay = jsonObject.optInt("dyload_delay", 200);
                limitSpeed = jsonObject.optInt("limit_speed", 0);
                ignoreLimit = jsonObject.optInt("ignore_limit", 100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reloadConfig(String conf) {
        loadConfig(conf);
    }
}
