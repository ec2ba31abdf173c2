package com.bralefen.xiehou.utils;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

/**
 * Encounter (xiehou) state shared by the nearby page and the encounter screens. Likes are sent and
 * read as the signed-in user, so the nearby page offers the encounter card only to a signed-in
 * user. The answer is kept for the user it was worked out for; an account change clears it.
 */
public class XiehouUtils {

    private static String cachedUid;
    private static boolean cachedEnabled;

    public static synchronized boolean isXiehouEnabled() {
        String uid = UserUtilsLite.getUserId();
        if (cachedUid == null || !TextUtils.equals(cachedUid, uid)) {
            cachedUid = uid == null ? "" : uid;
            cachedEnabled = UserUtilsLite.isLogin();
        }
        return cachedEnabled;
    }

    public static synchronized void clearCache() {
        cachedUid = null;
        cachedEnabled = false;
    }
}
