/*
 * Answers feature questions about screen-recording sharing from one JSON config stored under a
 * preference key, using built-in defaults when the config is missing or invalid. loadConfig parses
 * the JSON once and caches it in a static field. If parsing fails, the field stays null, so the
 * next call tries again. The device blacklist and the cool-time map are built on first use and
 * then reused.
 */
package com.bralefen.cloudcontrol.config;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc：录屏分享功能控制类
 */
public class RecordScreenConfig {
    /**
     * Once a parse succeeds, this code never clears the field, so later changes to the preference
     * are not seen.
     */
    private static JSONObject config;
    private static List<String> blackList;
    private static Map<String, int[]> coolTimeMap;

    /**
     * Returns true only when config holds a parsed object.
     */
    private static boolean loadConfig() {
        if (config == null) {
            String jsonStr = PreferenceManagerLite.getString("watch_record_screen_video_config");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    config = new JSONObject(jsonStr);
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 当前机型是否在黑名单中
     */
    public static boolean isInBlackList() {
        if (loadConfig()) {
            if (blackList == null) {
                blackList = new ArrayList<>();
                // black_list is split on ";", and blank items are skipped. A missing key gives "",
                // so the list is empty and the result is false.
                String str = config.optString("black_list");
                String[] blackListArray = str.split(";");
                if (blackListArray.length > 0) {
                    for (String item : blackListArray) {
                        if (!TextUtils.isEmpty(item.trim())) {
                            blackList.add(item.trim());
                        }
                    }
                }
            }
            for (String item : blackList) {
                // This is a substring match: an item "MI 8" also matches a model named "MI 8
                // Lite".
                if (Build.MODEL.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return record_min_time
     */
    public static int getRecordMinTime() {
        if (loadConfig()) {
            // The default of 5 applies both when there is no config and when the key is missing.
            // getRecordMaxTime works the same way with 60.
            return config.optInt("record_min_time", 5);
        } else {
            return 5;
        }
    }

    /**
     * @return record_max_time
     */
    public static int getRecordMaxTime() {
        if (loadConfig()) {
            return config.optInt("record_max_time", 60);
        } else {
            return 60;
        }
    }

    /**
     * @return cool_time
     */
    public static int[] getCoolTime() {
        int[] defaultCool = {1, 1};
        if (loadConfig()) {
            if (coolTimeMap == null) {
                coolTimeMap = new HashMap<>();
                // The expected format is "model:a,b;model:a,b". For example, "All:3,10;Pixel
                // 5:2,4" gives Pixel 5 {2,4} and every other model {3,10}. Any item that is
                // malformed or not numeric is skipped.
                String total = config.optString("cool_time");
                String[] list = total.split(";");
                for (String item : list) {
                    try {
                        if (!TextUtils.isEmpty(item)) {
                            String[] t = item.split(":");
                            if (t.length == 2 && !TextUtils.isEmpty(t[0]) && !TextUtils.isEmpty(t[1])) {
                                String model = t[0].trim();
                                String[] s = t[1].trim().split(",");
                                if (s.length == 2 && !TextUtils.isEmpty(s[0]) && !TextUtils.isEmpty(s[1])) {
                                    int r[] = {Integer.valueOf(s[0].trim()), Integer.valueOf(s[1].trim())};
                                    coolTimeMap.put(model, r);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // An exact model entry wins, then "All", then the default {1,1}.
            int[] finalVal = coolTimeMap.get(Build.MODEL);
            if (finalVal == null) {
                finalVal = coolTimeMap.get("All");
            }
            if (finalVal != null) {
                return finalVal;
            } else {
                return defaultCool;
            }
        } else {
            return defaultCool;
        }
    }

    /**
     * @return open
     */
    public static boolean isOpen() {
        if (loadConfig()) {
            // A missing "open" key, or a missing config, leaves the feature enabled.
            return config.optInt("open", 1) == 1;
        } else {
            return true;
        }
    }

    public static int getRecordWidth() {
        if (loadConfig()) {
            int width = config.optInt("record_width", 480);
            // Odd widths are rounded down to an even value, so 481 becomes 480.
            if (width % 2 == 0) {
                return width;
            } else {
                return width - 1;
            }
        } else {
            return 480;
        }
    }
}
