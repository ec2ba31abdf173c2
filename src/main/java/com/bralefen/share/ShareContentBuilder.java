package com.bralefen.share;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.network.HttpConstant;

/**
 * The links and texts of shares: the web pages a shared live, feed or video opens (on the share pages' host),
 * with whose content it is and who shared it, the channel a link was shared to ("towhere"), and the text of a
 * shared passcode.
 */
public class ShareContentBuilder {

    private static String sharePage(String path) {
        return HttpConstant.SCHEME + HttpConstant.SHARE_HOST + path;
    }

    /** The page of a live: liveid, its broadcaster (author) and the user who shares it. */
    public static String buildLiveUrl(String liveId, String author, String userId) {
        return sharePage("/live/share") + "?liveid=" + encode(liveId) + "&author=" + encode(author) + "&userid="
                + encode(userId);
    }

    /** The page of a feed: its relateid, its author and the user who shares it. */
    public static String buildShareUrl(String relateId, String author, String userId) {
        return sharePage("/feed/share") + "?relateid=" + encode(relateId) + "&author=" + encode(author) + "&userid="
                + encode(userId);
    }

    /** The page of a recorded video of a room. */
    public static String buildVideoUrl(String videoId, String author, String userId) {
        return sharePage("/video/share") + "?videoid=" + encode(videoId) + "&author=" + encode(author) + "&userid="
                + encode(userId);
    }

    /** A share page's link with the content's author, the user who shares it and the channel it goes to. */
    public static String appendSharer(String url, String author, String userId, String towhere) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url + (url.contains("?") ? "&" : "?") + "author=" + encode(author) + "&userid=" + encode(userId);
        return appendTowhere(url, towhere);
    }

    /**
     * The text of a live's share: its title, or the default text when it has none. Weibo, which shows the text
     * alone, gets the default title before it.
     */
    public static String buildLiveContent(boolean weibo, String title) {
        String text = TextUtils.isEmpty(title) ? SharePopupMenu.SHARE_DESC : title;
        return weibo ? SharePopupMenu.SHARE_TITLE + " " + text : text;
    }

    /** Adds the channel a link goes to; a link without one, or no channel, is left as it is. */
    public static String appendTowhere(String url, String towhere) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(towhere)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "towhere=" + encode(towhere);
    }

    /** The text copied or sent for a passcode share: the passcode the server made, after the content's title. */
    public static String buildCommandContent(String command, ShareInfo shareInfo) {
        if (shareInfo == null || TextUtils.isEmpty(shareInfo.content)) {
            return command;
        }
        return "\u3010" + shareInfo.content + "\u3011" + command;
    }

    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
