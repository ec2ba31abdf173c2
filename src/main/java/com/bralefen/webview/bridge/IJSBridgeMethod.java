package com.bralefen.webview.bridge;

import org.json.JSONObject;

/**
 * A method a web page may call through the bridge; callback names the page's function for the
 * answer.
 */
public interface IJSBridgeMethod {
    void onCall(String method, String callback, JSONObject data);

    /**
     * Where the method answers the page when it needs no screen to do so: the bridge hands its
     * callback to its default call.
     */
    default void setJSCallback(IJSCallback callback) {
    }
}
