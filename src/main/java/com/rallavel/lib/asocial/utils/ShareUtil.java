package com.rallavel.lib.asocial.utils;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFocusFeed;

import java.io.File;

public class ShareUtil {

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** A path on this device (not a web address) whose file exists. */
    public static boolean isLocalImage(String path) {
        return !isHttpUrl(path) && isFileExists(path);
    }

    /** The watermark put on a shared feed's picture: its author's id. */
    public static String getWaterText(BaseFocusFeed feed) {
        if (feed == null || TextUtils.isEmpty(feed.getAuthorId())) {
            return "";
        }
        return "ID:" + feed.getAuthorId();
    }
}
