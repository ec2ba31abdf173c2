package com.bralefen.h5plugin

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * What a screen that shows the app's web view hears of its page's loading; the view hands each WebViewClient
 * event on,
 * and the screen decides where a link goes and what a request is answered with.
 */
interface HJWebViewClient {
    fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?)

    fun onPageFinished(webView: WebView?, url: String?)

    /** True when the screen took the link itself. */
    fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean

    fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?)

    fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, url: String?)

    fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, sslError: SslError?)

    /** The answer to a request, or null to load it as usual. */
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    /** True when the screen handles its page's renderer going away. */
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean
}
