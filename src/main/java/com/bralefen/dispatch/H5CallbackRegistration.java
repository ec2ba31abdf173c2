package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * A callback that the room's web plug-in registered through the JS bridge: the page, the callback's name, and the
 * data handed to it, until the plug-in is reset.
 */
public class H5CallbackRegistration {
    private IJSCallback webView;
    private String callback;

    public synchronized void setWebView(IJSCallback webView) {
        this.webView = webView;
    }

    public synchronized void setCallback(String callback) {
        this.callback = callback;
    }

    public synchronized void reset() {
        callback = null;
    }

    public synchronized void notifyH5(JSONObject data) {
        if (webView != null && !TextUtils.isEmpty(callback)) {
            webView.callbackJS(callback, data);
        }
    }
}
