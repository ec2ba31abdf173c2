package com.bralefen.dispatch;

import com.bralefen.webview.bridge.IJSCallback;

/**
 * The happy-PK page's registration for the position of its view over the room (registerHappyPkPositionChange):
 * the page and its callback, until the plug-in is reset.
 */
public class H5HappyPKPositionManager {
    private static final H5HappyPKPositionManager instance = new H5HappyPKPositionManager();

    private IJSCallback webView;
    private String callback;

    public static H5HappyPKPositionManager getInstance() {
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
}
