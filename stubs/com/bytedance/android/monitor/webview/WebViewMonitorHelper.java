// Stand-in for ByteDance's WebView monitor: takes the page-load calls and keeps nothing.
package com.bytedance.android.monitor.webview;

import android.webkit.WebView;

public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView webView, String url) {
    }
}
