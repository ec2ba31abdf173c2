package com.bralefen.webview.bridge;

import org.json.JSONObject;

/**
 * Where the bridge sends an answer: the page's function callback, called with result.
 */
public interface IJSCallback {
    void callbackJS(String callback, JSONObject result);
}
