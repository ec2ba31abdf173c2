package com.bralefen.webview;

import java.util.HashMap;

/**
 * What the statistics get when a page's renderer went away: where, whether it crashed, and the
 * page.
 */
public class WebViewGoneInfo {

    public static HashMap<String, String> getMap(String source, boolean didCrash, String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", source);
        map.put("crash", String.valueOf(didCrash));
        map.put("url", url != null ? url : "");
        return map;
    }
}
