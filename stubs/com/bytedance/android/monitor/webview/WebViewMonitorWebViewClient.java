// Stand-in for ByteDance's WebView monitor client: a plain WebViewClient.
package com.bytedance.android.monitor.webview;

import android.webkit.WebViewClient;

public class WebViewMonitorWebViewClient extends WebViewClient {
}
