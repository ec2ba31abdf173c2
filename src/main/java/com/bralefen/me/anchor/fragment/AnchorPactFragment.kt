/*
 * Shows a web page as one step of an anchor flow, with a top bar and a button that either
 * completes the host activity or moves the router to the next step. onViewCreated wires the views,
 * then calls setWebView. setWebView rewrites the companion url through hostReplace, syncs cookies
 * for its host, builds a SonicWebView, puts its real WebView into webContainer and attaches a
 * client before loading. The client passes load errors, page events and requests to hostReplace
 * and toggles loadingView and errorView. hostReplace and standbyHost live as long as the fragment,
 * while the web view is rebuilt per view and torn down in onDestroyView.
 */
package com.bralefen.me.anchor.fragment

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.engine.logfile.LogManager
import com.bralefen.env.AppEnvLite
import com.bralefen.env.H5Utils
import com.bralefen.h5.H5UrlConstants
import com.bralefen.h5plugin.utils.H5HostReplace
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
import com.bralefen.main.activedialog.ActiveDialogActivity
import com.bralefen.me.anchor.AnchorActivity
import com.bralefen.me.anchor.AnchorRouter
import com.bralefen.network.HttpUtils
import com.bralefen.network.service.warning.WarningReportService
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.CookieUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.ViewUtils
import com.bralefen.views.TopBarView
import com.bralefen.views.common.ViewError
import com.bralefen.webview.RoundCornerWebView
import com.bralefen.webview.SonicHelper
import com.bralefen.webview.SonicWebView
import com.bralefen.webview.WebViewGoneInfo
import com.kailintv.xiaotuailiao.R

class AnchorPactFragment : Fragment() {

    private val hostReplace = H5HostReplace()
    private val standbyHost = H5StandbyHost()
    /**
     * Walks up the parent fragment chain to the nearest AnchorRouter, then falls back to the
     * activity, or null if neither implements it. For example, nested in a plain fragment inside a
     * routing fragment, the loop skips one level and returns the routing fragment. Being lazy, the
     * result is fixed on first use, which happens in click handlers after attach.
     */
    val router: AnchorRouter? by lazy {
        var parent = parentFragment
        while (parent != null && parent !is AnchorRouter) {
            parent = parent.parentFragment
        }
        parent as? AnchorRouter ?: activity as? AnchorRouter
    }
    /**
     * Holds the real WebView built in setWebView; it is cleared both there and in onDestroyView,
     * so at most one web view is attached.
     */
    private var webContainer: RelativeLayout? = null
    var loadingView: View? = null
        private set
    var errorView: ViewError? = null
        private set
    private var sonicWebView: SonicWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topBarView = view.findViewById<TopBarView>(R.id.e1v)
        val button = view.findViewById<TextView>(R.id.e47)
        webContainer = view.findViewById(com.qihoo.qchatkit.R.id.webview)
        loadingView = view.findViewById(com.qihoo.qchatkit.R.id.loading_view)
        errorView = view.findViewById(com.qihoo.qchatkit.R.id.error_view)

        topBarView.titleView.text = StringUtilsLite.getString(com.qihoo.qchat.R.string.anchor_pact_title)
        topBarView.backView.setOnClickListener{
            router?.back()
        }

        // The as cast throws ClassCastException unless the host is an AnchorActivity. hasAppeal is
        // read once here, so the label and click action stay fixed for this view even if the step
        // changes later.
        val activity = activity as AnchorActivity
        val hasAppeal = activity.isLastStep()
        button.text = if (hasAppeal) "我知道了" else "我知道了 下一步"
        button.setOnClickListener {
            if (hasAppeal) {
                activity.complete()
            } else {
                router?.goNext()
            }
        }

        setWebView()
    }

    override fun onDestroyView() {
        // Detaches the WebView before destroying the Sonic wrapper, then drops the cross-site
        // callback, so standbyHost keeps no lambda that still captures the destroyed WebView.
        webContainer?.removeAllViews()
        sonicWebView?.onDestroy()
        sonicWebView = null
        standbyHost.setCrossSite(null)
        super.onDestroyView()
    }

    private fun setWebView() {
        // Clears any web view left from an earlier call so only one sits in the container.
        webContainer?.removeAllViews()

        val url = hostReplace.replaceUrl(
            AnchorPactFragment.url,
            standbyHost
        )

        // Cookies are synced for the rewritten URL's host before the Sonic view is built and the
        // page loads, so the first request can carry them.
        val host = HttpUtils.getHost(url)
        CookieUtils.syncCookiesWithDomain(context, url, "", host)

        sonicWebView = SonicHelper.getInstance(context).buildSonic(url)

        // The JavaScript interface is registered under H5StandbyHost's interface name so page
        // scripts reach standbyHost, which later invokes the cross-site callback set below.
        sonicWebView?.setUserAgent(HttpUtils.getUserAgent())?.addJavascriptInterface(standbyHost, H5StandbyHost.getInterfaceName())
        if (sonicWebView != null) {
            val realWebView = sonicWebView?.buildWebView(context)

            // The page's cross-site flag is applied on the UI thread through
            // CookieManager.setAcceptThirdPartyCookies for this WebView only; a null flag or a
            // missing WebView leaves the setting unchanged.
            standbyHost.setCrossSite { aBoolean: Boolean? ->
                JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                    override fun onComplete(result: Any?) {
                        if (realWebView != null && aBoolean != null) CookieManager.getInstance()
                            .setAcceptThirdPartyCookies(realWebView, aBoolean)
                    }
                })
            }

            ViewUtils.setupWebView(realWebView)

            webContainer?.addView(
                realWebView, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            // The client is set before the loadUrl at the end of setWebView so events from the
            // first page reach it.
            sonicWebView?.setSonicClient(object : SonicWebView.SonicClient {
                override fun onReceivedError(
                    view: SonicWebView?,
                    webView: WebView?,
                    code: Int,
                    desc: String?,
                    url: String?
                ) {
                    hostReplace.onReceivedError(webView, code, url)
                    LivingLog.debug("BaseFragment", "onReceivedError code=" + code + ",desc=" + desc)
                    realWebView?.onReceivedError()
                    WarningReportService
                        .reportWebViewError("BaseFragment", url, code, desc, webView?.url)
                    // Only timeout, connect and host lookup failures show the toast and the error
                    // view, whose retry reloads the page. Any other code only hides the loading
                    // view below.
                    if (code == WebViewClient.ERROR_TIMEOUT
                        || code == WebViewClient.ERROR_CONNECT
                        || code == WebViewClient.ERROR_HOST_LOOKUP
                    ) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.e4))
                        errorView?.run {
                            visibility = View.VISIBLE
                            retryView.setOnClickListener { realWebView?.reload() }
                        }
                    }
                    loadingView?.visibility = View.GONE
                }

                override fun onPageFinished(view: SonicWebView?, webView: WebView?, url: String?) {
                    loadingView?.visibility = View.GONE
                    hostReplace.reportHostError(url)
                }

                override fun onPageStarted(
                    view: SonicWebView?,
                    webView: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    // A new load, including a retry from the error view, hides any earlier error
                    // view.
                    loadingView?.visibility = View.VISIBLE
                    errorView?.visibility = View.GONE
                }

                override fun onReceivedSslError(
                    view: SonicWebView?,
                    webView: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    LivingLog.debug("sonicWebView", "---onReceivedSslError")
                    // The error goes to hostReplace and is reported with code -1 only when both
                    // the handler and the error are present.
                    if (handler != null && error != null) {
                        hostReplace.onReceivedSslError(webView, error)
                        WarningReportService.reportWebViewError(
                            ActiveDialogActivity.LOG_TAG,
                            error.url,
                            -1,
                            error.toString(),
                            webView?.url
                        )
                    }
                }

                override fun shouldOverrideUrlLoading(
                    sonicWebView: SonicWebView?,
                    webView: WebView?,
                    url: String?
                ): Boolean {
                    // Returns what hostReplace.interceptLoadUrl decides; true stops the WebView
                    // from loading the URL itself.
                    return if (hostReplace.interceptLoadUrl(sonicWebView, webView, url)) {
                        true
                    } else false
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return hostReplace.shouldInterceptRequest(view, request)
                }

                override fun onRenderProcessGone(
                    webView: WebView?,
                    detail: RenderProcessGoneDetail?
                ): Boolean {
                    // didCrash exists only from API 26, so the event and the log are sent only
                    // there. url here is the companion's address before host replacement, since
                    // this callback has no url parameter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        EventAgentWrapper.onEvent(
                            AppEnvLite.getContext(),
                            "h5_renderprocessgone",
                            WebViewGoneInfo.getMap(
                                "AnchorPactFragment",
                                detail?.didCrash() ?: false,
                                url
                            )
                        )
                        LogManager.getInstance2()
                            .i("webview", "AnchorPactFragment onRenderProcessGone " + detail?.didCrash())
                    }
                    (webView?.parent as? ViewGroup)?.removeView(webView)
                    webView?.destroy()
                    return H5Utils.isRenderProcessGoneHandled()
                }

                override fun onReceivedHttpError(
                    view: SonicWebView?, webView: WebView?,
                    request: WebResourceRequest?, errorResponse: WebResourceResponse?
                ) {
                    LivingLog.debug("sonicWebView", "---onReceivedHttpError")
                    // After hostReplace sees the response, reports the failed request's URL, HTTP
                    // status code and reason phrase together with the page's current URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hostReplace.onReceivedHttpError(webView, errorResponse)
                        val urlString = request!!.url.toString()
                        val statusCode = errorResponse!!.statusCode
                        val reasonPhrase = errorResponse.reasonPhrase
                        WarningReportService.reportWebViewError(
                            "BaseFragment", urlString, statusCode, reasonPhrase, webView?.url
                        )
                    }
                }
            })
        }

        sonicWebView?.loadUrl(url)
    }

    companion object {
        /**
         * Base address for the page; setWebView passes it through hostReplace before use. Because
         * it lives in the companion, every instance shares it.
         */
        private var url = H5UrlConstants.ANCHOR_PACT_URL

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AnchorPactFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
