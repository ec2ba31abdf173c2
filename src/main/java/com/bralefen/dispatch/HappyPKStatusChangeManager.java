package com.bralefen.dispatch;

import com.bralefen.webview.bridge.IJSCallback;

/** The room's web plug-in that follows the happy-PK game's state; cleared when the plug-in is reset. */
public class HappyPKStatusChangeManager {
    private static final HappyPKStatusChangeManager instance = new HappyPKStatusChangeManager();

    private IJSCallback webView;

    public static HappyPKStatusChangeManager getInstance() {
        return instance;
    }

    public synchronized void setWebView(IJSCallback webView) {
        this.webView = webView;
    }

    public synchronized void reset() {
        webView = null;
    }
}
