package com.bralefen.webview.bridge;

import org.json.JSONObject;

/**
 * A method a web page may call through the bridge; callback names the page's function for the
 * answer.
 */
public interface IJSBridgeMethod {
    void onCall(String method, String callback, JSONObject data);
}
