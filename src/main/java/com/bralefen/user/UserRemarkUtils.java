/*
 * Holds user remarks in one static, unsynchronized map keyed by uid and shared across the process.
 */
package com.bralefen.user;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UserRemarkUtils {
    private static Map<String, String> remarkCache = new HashMap<>();

    public static void clearRemarks() {
        remarkCache.clear();
    }

    public static boolean hasRemark(String uid) {
        return !TextUtils.isEmpty(uid) && remarkCache.containsKey(uid);
    }

    /**
     * Only reports the size; neither put method enforces the 1000 limit.
     */
    public static boolean isRemarkCacheFull() {
        return remarkCache.size() >= 1000;
    }

    public static void putAllRemarks(Map<String, String> remarks) {
        if (remarks != null && remarks.size() != 0) {
            remarkCache.putAll(remarks);
        }
    }

    /**
     * A single remark is stored only when the cache already holds entries, so this call is ignored
     * until putAllRemarks has filled the cache.
     */
    public static void putRemark(String uid, String remark) {
        if (!TextUtils.isEmpty(uid) && remarkCache != null && !remarkCache.isEmpty()) {
            remarkCache.put(uid, remark);
        }
    }

    /**
     * Returns "" for an empty uid or an empty cache, but null for a uid that is missing from a
     * non-empty cache.
     */
    public static String getRemark(String uid) {
        if (!TextUtils.isEmpty(uid) && remarkCache != null && !remarkCache.isEmpty()) {
            return remarkCache.get(uid);
        }
        return "";
    }
}
