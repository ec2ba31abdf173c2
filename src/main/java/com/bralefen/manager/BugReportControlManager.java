/*
 * Decides, from a remote JSON config string, which bug-report features apply to the current user,
 * and stores the results as preferences. applyRemoteConfig parses the config and matches the user
 * id against comma-separated lists with isUserInList. It then writes two boolean flags and applies
 * per-item "setmmkv" and "clearmmkv" preference edits. isReportClosed reads the stored close flag
 * once into a static cache. applyRemoteConfig also overwrites that cache in memory, so later reads
 * see the new value without reloading.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class BugReportControlManager {
    /**
     * In-memory copy of the "loumai_report_close" preference; it only holds the stored value once
     * loumaiCacheLoaded is true or applyRemoteConfig has run.
     */
    private static boolean loumaiReportClosed = false;
    private static boolean loumaiCacheLoaded = false;

    /**
     * Returns true when uid matches any comma-separated entry; an empty list, an empty uid or
     * empty entries never match. For example, list "12,*99,45*" matches uid "12" exactly, "10099"
     * by suffix and "4567" by prefix. An entry with "*" only in the middle matches nothing, since
     * neither wildcard branch applies.
     */
    public static synchronized boolean isUserInList(String list, String uid) {
        if (!TextUtils.isEmpty(list) && !TextUtils.isEmpty(uid)) {
            String[] uids = list.split(",");
            if (uids != null) {
                String[] entries = uids;
                int count = uids.length;

                for(int index = 0; index < count; ++index) {
                    String userid = entries[index];
                    if (!TextUtils.isEmpty(userid)) {
                        // a leading or trailing "*" matches any prefix or suffix of the uid
                        if (userid.contains("*")) {
                            String newUserId = userid.replace("*", "");
                            if (userid.startsWith("*")) {
                                if (uid.endsWith(newUserId)) {
                                    return true;
                                }
                            } else if (userid.endsWith("*")) {
                                if (uid.startsWith(newUserId)) {
                                    return true;
                                }
                            }
                        } else if (uid.equals(userid)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Removes the preference named by the item's "key" only when the current user is in the item's
     * "list"; an empty key is ignored.
     */
    private static void clearPrefFromConfig(JSONObject item) {
        String list = item.optString("list");
        if (isUserInList(list, UserUtilsLite.getUserId())) {
            String key = item.optString("key");
            if (!TextUtils.isEmpty(key)) {
                PreferenceManagerLite.removePref(key);
            }
        }

    }

    /**
     * Reads the stored flag once; after the first call the static cache is returned unchanged,
     * even if the preference is edited elsewhere.
     */
    private static void loadLoumaiReportClosed() {
        if (!loumaiCacheLoaded) {
            loumaiReportClosed = PreferenceManagerLite.getBoolean("loumai_report_close", false);
            loumaiCacheLoaded = true;
        }

    }

    public static final boolean isReportClosed() {
        if (!loumaiCacheLoaded) {
            loadLoumaiReportClosed();
        }

        return loumaiReportClosed;
    }

    /**
     * Defaults to open when applyRemoteConfig has never stored a value.
     */
    public static boolean isAgoraLogOpen() {
        return PreferenceManagerLite.getBoolean("bug_report_agora_log_open", true);
    }

    /**
     * Both flags start false, so an empty config, or one whose lists omit the current user, writes
     * false for both. Each array item is applied in its own try, so one malformed item doesn't
     * stop the rest. If the config isn't valid JSON, the outer catch skips the writes and the
     * previously stored flags stay.
     */
    public static void applyRemoteConfig(String config) {
        try {
            boolean isLoumaiClose = false;
            boolean isAgoraLivingLog = false;
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                isAgoraLivingLog = isUserInList(json.optString("agoralog"), UserUtilsLite.getUserId());
                isLoumaiClose = isUserInList(json.optString("close_loumai"), UserUtilsLite.getUserId());
                JSONArray setMmkvJsonArray = json.optJSONArray("setmmkv");
                int index;
                if (setMmkvJsonArray != null && setMmkvJsonArray.length() > 0) {
                    for(index = 0; index < setMmkvJsonArray.length(); ++index) {
                        try {
                            JSONObject item = setMmkvJsonArray.getJSONObject(index);
                            applySetPrefFromConfig(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                setMmkvJsonArray = json.optJSONArray("clearmmkv");
                if (setMmkvJsonArray != null && setMmkvJsonArray.length() > 0) {
                    for(index = 0; index < setMmkvJsonArray.length(); ++index) {
                        try {
                            JSONObject item = setMmkvJsonArray.getJSONObject(index);
                            clearPrefFromConfig(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            PreferenceManagerLite.putBoolean("bug_report_agora_log_open", isAgoraLivingLog);
            PreferenceManagerLite.putBoolean("loumai_report_close", isLoumaiClose);
            // Keeps the cached flag in step with the value just stored.
            loumaiReportClosed = isLoumaiClose;
        } catch (Exception e) {
            e.printStackTrace();
            LogManagerLite.getInstance().logMessage("BugReportControlManager", LivingLog.getStackTrace(e));
        }

    }

    /**
     * For listed users, writes the item's "value" under "key", typed by "types"
     * (case-insensitive): "s" string, skipped when empty; "f" float; "i" int; "l" long. Any other
     * type writes nothing. Missing numeric values fall back to the optDouble, optInt and optLong
     * defaults (NaN, 0, 0).
     */
    private static void applySetPrefFromConfig(JSONObject item) {
        String list = item.optString("list");
        if (isUserInList(list, UserUtilsLite.getUserId())) {
            String key = item.optString("key");
            if (!TextUtils.isEmpty(key)) {
                String type = item.optString("types").toLowerCase();
                String value;
                if (type.equals("s")) {
                    value = item.optString("value");
                    if (!TextUtils.isEmpty(value)) {
                        PreferenceManagerLite.putString(key, value);
                    }
                } else if (type.equals("f")) {
                    PreferenceManagerLite.putFloat(key, (float) item.optDouble("value"));
                } else if (type.equals("i")) {
                    PreferenceManagerLite.putInt(key, item.optInt("value"));
                } else if (type.equals("l")) {
                    PreferenceManagerLite.putLong(key, item.optLong("value"));
                }
            }
        }

    }
}
