/*
 * Wraps one page's WebView and joins it to the JS bridge and to a SonicClient. The user agent,
 * JavaScript interfaces and chrome client set before buildWebView are stored and applied when it
 * creates the view; set afterwards, they also reach the existing view. The WebViewClient passes
 * each load event to sonicClient. BridgeChromeClient tries console messages and prompts as bridge
 * calls before handing them, and the other chrome events, to the caller's chrome client. loadUrl
 * and goBack do nothing until buildWebView has run, and onDestroy clears the bridge and drops the
 * view.
 */
package com.bralefen.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.JSBridge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One web page of the app: it builds the WebView for the url, joins the page to the JS bridge
 * (messages come through console messages or prompts) and tells its SonicClient how loading
 * goes.
 */
public class SonicWebView {

    /**
     * Hears how the page loads.
     */
    public interface SonicClient {
        /**
         * Every callback has a default body, so a client overrides only the events it needs.
         */
        default void onPageStarted(SonicWebView sonic, WebView view, String url, Bitmap favicon) {
        }

        default void onPageFinished(SonicWebView sonic, WebView view, String url) {
        }

        default void onReceivedError(SonicWebView sonic, WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Null lets the WebViewClient fall back to its default handling of the request.
         */
        default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        default void onReceivedHttpError(SonicWebView sonic, WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        /** The page's certificate failed; the load is cancelled after this. */
        default void onReceivedSslError(SonicWebView sonic, WebView view, SslErrorHandler handler, SslError error) {
        }

        /** The page's renderer died; true when the client has dealt with the dead view. */
        default boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // This false is passed back to the platform, which then ends the app's process as
            // well.
            return false;
        }

        /** True when the client handles the url itself and the view must not load it. */
        default boolean shouldOverrideUrlLoading(SonicWebView sonic, WebView view, String url) {
            return false;
        }
    }

    /**
     * The page's chrome client; it also takes the old file chooser calls.
     */
    public static class SonicWebChromeClient extends WebChromeClient {
        /**
         * Each longer overload falls back to the shorter one, so a subclass that overrides only
         * the one-argument form gets all three calls.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }
    }

    /**
     * Only returned by getUrl; loadUrl takes the url to load as its argument.
     */
    private final String url;
    private String userAgent;
    private String defaultTitle;
    private boolean roundWebView;
    private final JSBridge jsBridge = new JSBridge();
    /**
     * Insertion order is kept, so buildWebView attaches interfaces in the order they were added; a
     * second add under the same name replaces the first.
     */
    private final Map<String, Object> jsInterfaces = new LinkedHashMap<>();
    private SonicClient sonicClient;
    private WebChromeClient chromeClient;
    /**
     * Null before buildWebView and after onDestroy; the methods that touch the view check for
     * that.
     */
    private RoundCornerWebView webView;

    public SonicWebView(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * Before the view exists the agent is only stored, and buildWebView applies it; an empty agent
     * is stored but never applied, leaving the WebView's own.
     */
    public SonicWebView setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (webView != null && !TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        return this;
    }

    /**
     * Goes straight to the bridge, so it works before or after the view is built; a name
     * registered again is replaced.
     */
    public SonicWebView setJSBridgeMethod(Map<String, IJSBridgeMethod> methods) {
        jsBridge.registerMethods(methods);
        return this;
    }

    /**
     * The bridge hands this call its IJSCallback at once if the view is already built, otherwise
     * when buildWebView registers the view.
     */
    public SonicWebView setJSBridgeDefaultJSCall(IJSBridgeMethod defaultCall) {
        jsBridge.setPreloadJSCall(defaultCall);
        return this;
    }

    public SonicWebView addJavascriptInterface(Object object, String name) {
        jsInterfaces.put(name, object);
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
        return this;
    }

    public SonicWebView setDefaultTitle(String title) {
        this.defaultTitle = title;
        return this;
    }

    public void setRoundWebView(boolean round) {
        this.roundWebView = round;
    }

    public boolean isRoundWebView() {
        return roundWebView;
    }

    public void setSonicClient(SonicClient client) {
        this.sonicClient = client;
    }

    /**
     * BridgeChromeClient reads chromeClient at each event, so the new client takes effect whether
     * or not the view exists; bridge messages still reach the bridge first.
     */
    public void setSonicWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        if (webView != null) {
            webView.setWebChromeClient(new BridgeChromeClient());
        }
    }

    /**
     * The WebView of the page (a RoundCornerWebView, whose corners stay square until set).
     */
    @SuppressLint("SetJavaScriptEnabled")
    public RoundCornerWebView buildWebView(Context context) {
        // Builds once; later calls return the same view, even with another context.
        if (webView != null) {
            return webView;
        }
        webView = new RoundCornerWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(userAgent);
        }
        // Interfaces added before building are attached here; later ones are attached by
        // addJavascriptInterface itself.
        for (Map.Entry<String, Object> e : jsInterfaces.entrySet()) {
            webView.addJavascriptInterface(e.getValue(), e.getKey());
        }
        // The view becomes the bridge's IJSCallback, so answers go back as evaluateJavascript
        // calls on this view, and the preload call receives it as its callback.
        jsBridge.registerCallback(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                if (sonicClient != null) {
                    sonicClient.onPageStarted(SonicWebView.this, view, pageUrl, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (sonicClient != null) {
                    sonicClient.onPageFinished(SonicWebView.this, view, pageUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (sonicClient != null) {
                    sonicClient.onReceivedError(SonicWebView.this, view, errorCode, description, failingUrl);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The client's response wins; when the client returns null, or there is none, the
                // default handling loads the request.
                WebResourceResponse response = sonicClient != null ? sonicClient.shouldInterceptRequest(view, request) : null;
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (sonicClient != null) {
                    sonicClient.onReceivedHttpError(SonicWebView.this, view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (sonicClient != null) {
                    sonicClient.onReceivedSslError(SonicWebView.this, view, handler, error);
                }
                // The load is cancelled after the client has heard of the error, whatever the
                // client did with the handler.
                handler.cancel();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Without a client this returns false, leaving the dead renderer to the platform.
                return sonicClient != null && sonicClient.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False without a client, so the view loads every url itself.
                return sonicClient != null && sonicClient.shouldOverrideUrlLoading(SonicWebView.this, view, url);
            }
        });
        webView.setWebChromeClient(new BridgeChromeClient());
        return webView;
    }

    /**
     * Does nothing before buildWebView or after onDestroy, and ignores an empty url.
     */
    public void loadUrl(String pageUrl) {
        if (webView != null && !TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    /**
     * Goes back in the page's history; false when there is nowhere to go.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The bridge is cleared first; the view is then stopped, destroyed and dropped, so a later
     * buildWebView would make a new one.
     */
    public void onDestroy() {
        jsBridge.destroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Hands bridge messages to the bridge and everything else to the caller's chrome client.
     */
    private class BridgeChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // A console message counts as a bridge call only when, trimmed, it starts with { and
            // ends with } and the bridge takes it. For example,
            // console.log('{"method":"share","callback":"cb"}') runs the method registered as
            // share. A braced message with no method, or with no matching method and no preload
            // call, goes on to the chrome client like any log line.
            String message = consoleMessage != null ? consoleMessage.message() : null;
            if (message != null) {
                message = message.trim();
                if (message.startsWith("{") && message.endsWith("}") && jsBridge.handleJSCall(message)) {
                    return true;
                }
            }
            return chromeClient != null ? chromeClient.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String pageUrl, String message, String defaultValue, JsPromptResult result) {
            // Prompts get no brace check. Any text the bridge takes as a call is confirmed with
            // empty text, so the page's prompt() returns at once and no dialog is shown.
            if (message != null && jsBridge.handleJSCall(message.trim())) {
                result.confirm("");
                return true;
            }
            return chromeClient != null ? chromeClient.onJsPrompt(view, pageUrl, message, defaultValue, result)
                    : super.onJsPrompt(view, pageUrl, message, defaultValue, result);
        }

        /**
         * Title and progress go only to chromeClient; without one they are dropped.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (chromeClient != null) {
                chromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (chromeClient != null) {
                chromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return chromeClient != null ? chromeClient.onShowFileChooser(view, filePathCallback, fileChooserParams)
                    : super.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }

        /**
         * This is not an override; it reaches the caller only when chromeClient is a
         * SonicWebChromeClient, entering at its three-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (chromeClient instanceof SonicWebChromeClient) {
                ((SonicWebChromeClient) chromeClient).openFileChooser(uploadFile, acceptType, capture);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String pageUrl, String message, JsResult result) {
            return chromeClient != null ? chromeClient.onJsAlert(view, pageUrl, message, result)
                    : super.onJsAlert(view, pageUrl, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String pageUrl, String message, JsResult result) {
            return chromeClient != null ? chromeClient.onJsConfirm(view, pageUrl, message, result)
                    : super.onJsConfirm(view, pageUrl, message, result);
        }
    }
}
