package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * Hands the room's external gift sequences (combo gifts sent from outside the gift panel) to the room's web
 * plug-in, on the callback the page registered through receiveData.
 */
public class H5PluginExternalGiftSequenceManager {
    private static final H5PluginExternalGiftSequenceManager instance = new H5PluginExternalGiftSequenceManager();

    private IJSCallback webView;
    private String callback;

    public static H5PluginExternalGiftSequenceManager getInstance() {
        return instance;
    }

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
