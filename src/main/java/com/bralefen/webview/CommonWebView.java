package com.bralefen.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * The app's WebView: it answers the page's bridge calls by calling the page's function.
 */
public class CommonWebView extends WebView implements IJSCallback {

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the page's function callback with result (no argument when result is null).
     */
    @Override
    public void callbackJS(String callback, JSONObject result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        evaluateJavascript(callback + "(" + (result != null ? result.toString() : "") + ")", null);
    }

    /**
     * The page failed to load: what it showed is cleared, so the page's error view shows.
     */
    public void onReceivedError() {
        stopLoading();
        loadUrl("about:blank");
    }
}
