package com.bralefen.deeplink;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A link into a live room from a partner app ("bralefen://.../goto/live?from=..."): the dispatch
 * screen keeps who sent the user (from, channel), the back button it shows (backUrl, btnName,
 * type) and the link itself while the user is in the room, so the room can offer the way back.
 */
public class BaseDeepLinkManager {
    /** Partners whose links may open a room; their texts come URL-encoded. */
    private static final Set<String> PARTNERS = new HashSet<>(Arrays.asList("baidu", "toutiao", "douyin",
            "kuaishou", "weixin", "qq", "weibo", "browser", "push", "sms"));
    private static final Set<String> ENCODED = new HashSet<>(Arrays.asList("baidu", "toutiao", "browser", "sms"));

    public static String backUrl = "";
    public static String from = "";
    public static String channel = "";
    public static int type;
    public static String btnName = "";
    public static String deepLinkUrl = "";
    public static String deepLinkFrom = "";
    public static String deepLinkSource = "deeplink";
    private static boolean mainPageOpened;

    public static boolean isDeepLinkFrom(String from) {
        return !TextUtils.isEmpty(from) && PARTNERS.contains(from.toLowerCase());
    }

    public static boolean needDecode(String from) {
        return !TextUtils.isEmpty(from) && ENCODED.contains(from.toLowerCase());
    }

    /** A partner link opened the current room. */
    public static boolean isDeepLinkActive() {
        return !TextUtils.isEmpty(from);
    }

    public static boolean isFromDeepLink() {
        return isDeepLinkActive();
    }

    /** A link came while the app was away and is to be opened when it comes back. */
    public static boolean hasPendingDeepLink() {
        return !TextUtils.isEmpty(deepLinkUrl);
    }

    public static boolean isMainPageOpened() {
        return mainPageOpened;
    }

    public static void setMainPageOpened(boolean opened) {
        mainPageOpened = opened;
    }

    /** The user went back to the partner or the room closed: the link is done with. */
    public static void clear() {
        backUrl = "";
        from = "";
        channel = "";
        type = 0;
        btnName = "";
        deepLinkUrl = "";
        deepLinkFrom = "";
    }
}
