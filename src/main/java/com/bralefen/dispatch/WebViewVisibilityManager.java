package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * Tells a web page when it is shown or hidden ("visible", "hidden"), on the callback the page registered through
 * registerVisibilityChangeCallback; a page that registered none hears nothing.
 */
public class WebViewVisibilityManager {
    private IJSCallback webView;
    private String callback;

    public WebViewVisibilityManager(IJSCallback webView) {
        this.webView = webView;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void notifyVisibility(String state) {
        if (webView == null || TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
        } catch (Exception ignored) {
        }
        webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", data));
    }

    public void release() {
        webView = null;
        callback = null;
    }
}
