/*
 * Null-tolerant view helpers: each method returns without acting when its view is null.
 * setFeedTitle picks the text to show from a feed, falls back to the author's verified name, and
 * hides the view when nothing is left. initWebView applies one fixed set of WebView settings and
 * appends the app's liveapp token to the user agent; setupWebView and prepareWebView only delegate
 * to it.
 */
package com.bralefen.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * View helpers: detaching a view, paddings, a feed's title, and the web views' common settings
 * (JavaScript and storage on, the app's user agent, a transparent background).
 */
public class ViewUtils {

    public static void removeFromParent(View view) {
        // Only a ViewGroup parent can remove a child, so a view with no parent, or another kind of
        // parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /** The feed's title, or its author's name when it has none; hidden when both are empty. */
    public static void setFeedTitle(TextView view, BaseFocusFeed feed) {
        if (view == null) {
            return;
        }
        // A null feed gives a null title, which the visibility check below treats as empty, so the
        // view is hidden.
        String title = feed == null ? null : feed.title;
        // The verified name may itself be empty, which still hides the view.
        if (TextUtils.isEmpty(title) && feed != null && feed.author != null) {
            title = feed.author.getVerifiedName();
        }
        view.setText(title);
        view.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public static void initWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String ua = s.getUserAgentString();
        String app = com.bralefen.network.HttpUtils.getUserAgent();
        // The contains check keeps repeated calls on one WebView from appending the token twice.
        // The token is the app agent from ' liveapp/' on, without the leading space: app agent 'X
        // liveapp/2.0' turns ua 'Mozilla/5.0' into 'Mozilla/5.0 liveapp/2.0'. If the app agent has
        // no ' liveapp/', indexOf gives -1 and the whole app agent is appended.
        if (ua == null || !ua.contains(" liveapp/")) {
            s.setUserAgentString((ua == null ? "" : ua + " ") + app.substring(app.indexOf(" liveapp/") + 1));
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static void setupWebView(WebView webView) {
        initWebView(webView);
    }

    public static void prepareWebView(WebView webView) {
        initWebView(webView);
    }
}
