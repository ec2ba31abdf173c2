/*
 * Lets a WebView page move off failing hosts by passing its URLs through HostErrorCounter, and
 * reports WebView errors back to that counter. replaceUrl rewrites the URL before the first load
 * and sets replaced when the host rule changed it. After that, shouldInterceptRequest and
 * interceptLoadUrl also pass later URLs through HostErrorCounter.rewriteUrl. The three error
 * callbacks set errorOccurred and record failures for auto hosts while the network is up, and
 * reportHostError removes a host only if no error has been seen. The companion's three switches
 * are static, so they gate this behaviour for every instance at once.
 */
package com.bralefen.h5plugin.utils

import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.engine.logfile.LogManager
import com.bralefen.HttpBaseHost
import com.bralefen.XpackConfig
import com.bralefen.env.AppEnvLite
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
import com.bralefen.host.HostErrorCounter
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpUtils
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.StringRequest
import com.bralefen.utils.JumpUtils
import com.bralefen.webview.SonicWebView

/**
 * H5 通用的 HOST 替换过程，
 */
class H5HostReplace {

    companion object {
        private val TAG = "H5HostReplace"

        /**
         * 总开关：是否启用 H5 域名替换
         */
        @JvmStatic
        private var hostReplaceEnabled = true

        /**
         * 是否在 shouldInterceptRequest 中替换请求的域名
         */
        @JvmStatic
        private var webReplaceEnabled = true

        /**
         * 是否使用 loadUrl 的方式进行替换，仅在 webReplaceEnabled 为 false 时生效
         */
        @JvmStatic
        private var directLoadEnabled = false

        @JvmStatic
        fun setDirectLoadEnabled(enabled: Boolean) {
            H5HostReplace.directLoadEnabled = enabled
        }

        @JvmStatic
        fun setHostReplaceEnabled(enabled: Boolean) {
            H5HostReplace.hostReplaceEnabled = enabled
        }

        @JvmStatic
        fun setWebReplaceEnabled(enabled: Boolean) {
            H5HostReplace.webReplaceEnabled = enabled
        }
    }

    /**
     * Read by shouldInterceptRequest and interceptLoadUrl to decide whether to call
     * HostErrorCounter.rewriteUrl on top of the map replacement.
     */
    fun getReplaced(): Boolean {
        return replaced
    }

    /**
     * Set to true only by replaceUrl, when the host rule changed the URL; nothing in this class
     * sets it back to false.
     */
    private var replaced = false

    /**
     * 是否有错误发生
     */
    private var errorOccurred = false

    /**
     * Passes the URL's host to HostErrorCounter.removeHost only while none of the three error
     * callbacks has run on this instance; a null or empty URL does nothing.
     */
    fun reportHostError(url: String?) {
        if (hostReplaceEnabled) {
            if (!errorOccurred && url != null && url.isNotEmpty()) {
                val host = Uri.parse(url).host
                HostErrorCounter.removeHost(host)
            }
        }
    }

    /**
     * @param errorCode WebView 错误码
     * @param failingUrl webview 的 url 为空时使用
     */
    fun onReceivedError(view: WebView?, errorCode: Int, failingUrl: String?) {
        if (hostReplaceEnabled) {
            errorOccurred = true
            // 失败url优先从webview中获取
            val url = view?.url
            val failUrl = if (!url.isNullOrEmpty()) url else failingUrl
            // Only connection, timeout, SSL handshake and DNS lookup errors count against the
            // host; any other code just marks errorOccurred.
            if (errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT
                || errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                if (failUrl != null) {
                    val host = Uri.parse(failUrl).host
                    if (host != null) {
                        if (HostErrorCounter.isAutoHost(host)) {
                            // A failure while the device has no network is not charged to the
                            // host.
                            if (HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                                HostErrorCounter.recordFailure(host)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 只在 http 502 时记录当前 host 失败
     * @param view
     * @param response
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun onReceivedHttpError(view: WebView?, response: WebResourceResponse?) {
        if (hostReplaceEnabled) {
            // errorOccurred is set for every HTTP error status, even though only a 502 is recorded
            // as a host failure.
            errorOccurred = true
            if (response != null && response.statusCode == 502) {
                val url = view?.url
                if (url != null) {
                    val host = Uri.parse(url).host
                    if (host != null) {
                        if (HostErrorCounter.isAutoHost(host)) {
                            if (HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                                HostErrorCounter.recordFailure(host)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * SSL 错误时记录出错 url 的 host 失败
     * @param view
     * @param error
     */
    fun onReceivedSslError(view: WebView?, error: SslError?) {
        // The host comes from the SslError's own URL, not from the WebView's current URL as in the
        // other two callbacks.
        val url = error?.url
        if (hostReplaceEnabled) {
            errorOccurred = true
            if (url != null) {
                val host = Uri.parse(url).host
                if (host != null) {
                    if (HostErrorCounter.isAutoHost(host)) {
                        if (HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
                            HostErrorCounter.recordFailure(host)
                        }
                    }
                }
            }
        }
    }

    /**
     * 1. 先按映射替换一次 host
     * 2. Xpack 模式下改写域名后直接返回
     * 3. 否则按规则替换 host，替换后做记录
     */
    fun replaceUrl(url: String?, standbyHostBefore: H5StandbyHost?): String {
        // Example: if replaceHostByMap leaves the URL unchanged but applyHostRule swaps its host,
        // replaced becomes true and the standby host is told; if neither changes it, the mapped
        // URL is returned and replaced keeps its old value.
        if (hostReplaceEnabled) {
            if (url != null) {
                val mapUrl = HostErrorCounter.replaceHostByMap(url)
                if (XpackConfig.isEnabled()) {
                    // In Xpack mode the host rule is skipped, so replaced and the standby host are
                    // left untouched.
                    return rewriteHost(mapUrl)
                }
                val fixedUrl = HostErrorCounter.applyHostRule(mapUrl)
                // The standby host learns the webReplaceEnabled setting on every non-Xpack call,
                // whether or not a replacement happened.
                standbyHostBefore?.setWebReplace(webReplaceEnabled)
                if (!TextUtils.equals(mapUrl, fixedUrl)) {
                    replaced = true
                    standbyHostBefore?.setReplace(true)
                    LogManager.getInstance2().i(TAG, "h5-loadUrl=$url - $fixedUrl")
                }
                return fixedUrl
            }
        } else {
            if (url != null) {
                return if (XpackConfig.isEnabled()) {
                    rewriteHost(HostErrorCounter.replaceHostByMap(url))
                } else {
                    HostErrorCounter.replaceHostByMap(url)
                }
            }
        }
        // A null URL yields an empty string in both branches.
        return url ?: ""
    }

    /**
     * Adds appname to the query, renames the activity subdomain to web, then swaps the remaining
     * suffix for the test or production base host; String.replace changes every occurrence, so
     * matching text in the path or query is rewritten too.
     */
    fun rewriteHost(url: String): String {
        val paramMap = mutableMapOf<String, String>()
        val imei = AppEnvLite.getAppname()
        paramMap["appname"] = imei
        var url_ = JumpUtils.H5Inner.appendParams(url, paramMap)
        // The activity-to-web swap must come before the suffix swap, because after it the suffix
        // text it looks for is gone.
        if (HttpConstant.isTestUrl) {
            url_ = url_.replace("activity.test.liveapp.example", "web.test.liveapp.example")
            return url_.replace(".test.liveapp.example", HttpBaseHost.BASE_HOST_TEST)
        }
        url_ = url_.replace("activity.liveapp.example", "web.liveapp.example")
        return url_.replace(".liveapp.example", HttpBaseHost.BASE_HOST)
    }

    /**
     * Returning null lets the WebView load the request itself; otherwise the GET is fetched
     * through HttpClient at the rewritten URL and its response is handed back.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        if (!hostReplaceEnabled) {
            return null
        }
        if (!webReplaceEnabled) {
            return null
        }

        val uri = request?.url ?: return null
        val urlStr = uri.toString()

        val mapUrlStr = HostErrorCounter.replaceHostByMap(urlStr)
        if (TextUtils.isEmpty(mapUrlStr)) {
            return null
        }

        // rewriteUrl is applied only after replaceUrl has switched this page's host.
        var replacedUrlStr = if (getReplaced()) HostErrorCounter.rewriteUrl(mapUrlStr) else mapUrlStr
        val replacedUri = Uri.parse(replacedUrlStr)
        // url 没有变化时交给 WebView 自己加载
        if (TextUtils.equals(mapUrlStr, urlStr) && TextUtils.equals(replacedUrlStr, mapUrlStr)) {
            return null
        }

        // A WebResourceRequest carries no body, so only a GET is sent again here; the WebView
        // sends any other method itself, to the host it asked for.
        val method = if (request.method == "GET") 0 else return null
        val httpReq = StringRequest(method, replacedUrlStr, null, true)
        val headers = request.requestHeaders
        if (headers != null) {
            for (entry in headers.entries) {
                httpReq.addHeader(entry.key, entry.value)
            }
        }
        //处理cookie
        val cookieDomain = HttpUtils.getCookieDomain(replacedUri.host)
        // The cookie header is added after the WebView's own headers, and it is looked up for the
        // rewritten host's cookie domain because that host is where the request now goes.
        val cookieStr = CookieManager.getInstance().getCookie(cookieDomain)
        httpReq.addHeader("cookie", cookieStr)
        val resp = HttpClient.execute(httpReq) ?: return null

        val headerMap: MutableMap<String, String> = mutableMapOf()
        val okResp = resp.getResponse() ?: return null
        // The map holds one value per name, so a header that repeats keeps only its last value.
        for (tmpIdx in 0 until okResp.headers.size) {
            headerMap[okResp.headers.name(tmpIdx)] = okResp.headers.value(tmpIdx)
        }
        // The MIME type is guessed from the URL's file extension, so a URL with no extension gets
        // a null type; the encoding is always utf-8.
        val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(replacedUrlStr))
        val webResp = WebResourceResponse(mimeType, "utf-8", resp.getInputStream());
        var statusReason = okResp.message
        val statusCode = okResp.code
        // 重定向交给 WebView 自己处理
        if (statusCode in 300..399) {
            // Closing the body stream releases the fetched response before the WebView repeats the
            // request on its own.
            webResp.data?.close()
            return null
        }
        if (TextUtils.isEmpty(statusReason)) {
            // WebResourceResponse rejects an empty reason phrase, so one is filled in: a 404 with
            // no message gets FAIL, a 200 gets OK.
            statusReason = if (statusCode < 400) "OK" else "FAIL"
        }
        webResp.setStatusCodeAndReasonPhrase(statusCode, statusReason)
        webResp.responseHeaders = headerMap
        return webResp
    }

    /**
     * Returns true only after issuing loadUrl itself, which needs hostReplaceEnabled and
     * directLoadEnabled on, webReplaceEnabled off and a non-null URL; in every other case the
     * caller loads the URL normally.
     */
    fun interceptLoadUrl(standby: SonicWebView?, webView: WebView?, url:String?): Boolean {
        if (hostReplaceEnabled) {
            if (!webReplaceEnabled && directLoadEnabled && url != null) {
                val mapUrlStr = HostErrorCounter.replaceHostByMap(url)
                if (TextUtils.isEmpty(mapUrlStr)) {
                    return false
                }
                val replacedUrlStr = if (getReplaced()) HostErrorCounter.rewriteUrl(mapUrlStr) else mapUrlStr
                webView?.loadUrl(replacedUrlStr)
                return true
            }
        }
        return false
    }

}
