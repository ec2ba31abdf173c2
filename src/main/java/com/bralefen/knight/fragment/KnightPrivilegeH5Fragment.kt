/*
 * Shows the privilege web page inside a fragment. onViewCreated finds the container, loading and
 * error views, then setWebView rewrites the privilege URL through hostReplace and standbyHost,
 * syncs cookies for its domain, builds a Sonic-backed web view and loads the URL. The SonicClient
 * callbacks switch the loading and error views, pass errors and intercepted requests to
 * hostReplace, and report failures. Lifecycle and paging callbacks push "visible" or "hidden" to
 * visibilityManager, which exists only after setWebView has built the web view, so earlier calls
 * do nothing.
 */
package com.bralefen.knight.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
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
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.engine.logfile.LogManager
import com.bralefen.base.BaseFragment
import com.bralefen.dispatch.WebViewVisibilityManager
import com.bralefen.env.AppEnvLite
import com.bralefen.env.H5Utils
import com.bralefen.h5.H5UrlConstants
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.utils.H5HostReplace
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
import com.bralefen.knightgroup.fragment.GroupPrivilegeFragment
import com.bralefen.main.activedialog.ActiveDialogActivity
import com.bralefen.me.anchor.AnchorRouter
import com.bralefen.network.HttpUtils
import com.bralefen.network.service.warning.WarningReportService
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.CookieUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.ViewUtils
import com.bralefen.views.common.ViewError
import com.bralefen.webview.RoundCornerWebView
import com.bralefen.webview.SonicHelper
import com.bralefen.webview.SonicWebView
import com.bralefen.webview.WebViewGoneInfo
import com.bralefen.webview.bridge.IJSBridgeMethod
import com.kailintv.xiaotuailiao.R

class KnightPrivilegeH5Fragment : GroupPrivilegeFragment() {
    private var webContainer: RelativeLayout? = null
    private var loadingView: View? = null
    private var errorView: ViewError? = null
    private var sonicWebView: SonicWebView? = null
    private var visibilityManager: WebViewVisibilityManager? = null
    /**
     * The same instances rewrite the start URL and serve every later client callback and the
     * page's script interface.
     */
    private val hostReplace = H5HostReplace()
    private val standbyHost = H5StandbyHost()
    private val jsCall = CommonJsCall(null)
    // Nearest parent fragment or hosting activity that acts as AnchorRouter
    private val router by lazy {
        // Walks upward from the direct parent fragment. If no ancestor implements AnchorRouter,
        // the loop ends at null and the activity is tried, giving null if neither matches; the
        // result is cached on first access.
        var cur: Fragment? = parentFragment
        while (cur != null && cur !is AnchorRouter) {
            cur = cur.parentFragment
        }
        cur as? AnchorRouter ?: activity as? AnchorRouter
    }

    /**
     * Only the data argument is used: it becomes visibilityManager's callback, and it is dropped
     * if the web view has not been built yet.
     */
    private val visibilityCallback = IJSBridgeMethod { methodName, data, json ->
        visibilityManager?.setCallback(data)
    }

    override fun getTitle(): String = AppEnvLite.getContext().resources.getString(R.string.group_privilege)

    /**
     * Builds a fresh map on each call with the visibility entry first, then lets jsCall add its
     * own entries to the same map before it is handed to the bridge in setWebView.
     */
    protected fun getJsBridgeMethods(): HashMap<String, IJSBridgeMethod>? {
        val map = HashMap<String, IJSBridgeMethod>()
        map["registerVisibilityChangeCallback"] = visibilityCallback
        jsCall.register(map)
        return map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_PARAM1)
                    it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_knight_privilege_h5, container, false)
    }

    /**
     * Pause and resume report the page as hidden or visible so the page script can react when the
     * fragment leaves or returns to the foreground.
     */
    override fun onPause() {
        super.onPause()
        visibilityManager?.notifyVisibility("hidden")
    }

    override fun onResume() {
        super.onResume()
        visibilityManager?.notifyVisibility("visible")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These ids come from the qchatkit R class, so the inflated layout must declare the views
        // under those ids.
        webContainer = view.findViewById(com.qihoo.qchatkit.R.id.webview)
        loadingView = view.findViewById(com.qihoo.qchatkit.R.id.loading_view)
        errorView = view.findViewById(com.qihoo.qchatkit.R.id.error_view)
        // Runs after the views are found, because setWebView adds the web view to webContainer and
        // its client toggles loadingView and errorView.
        setWebView()
    }

    fun getErrorView() = errorView

    fun getLoadingView() = loadingView

    /**
     * Only a settled page sends a notification; false leaves the last reported state as it is.
     */
    override fun onPageSettled(settled: Boolean) {
        if (settled) visibilityManager?.notifyVisibility("visible")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each hint change is forwarded, even when it repeats a state already sent from onResume
        // or onPause.
        visibilityManager?.notifyVisibility(if (isVisibleToUser) "visible" else "hidden")
    }

    private fun setWebView() {
        // Clears any earlier web view so a repeated call does not stack views in the container.
        webContainer?.removeAllViews()
        val url = hostReplace.replaceUrl(privilegeUrl, standbyHost)
        val domain = HttpUtils.getDomain(url)
        // Cookies are synced before the web view is built and loaded, so the first request can
        // carry them.
        CookieUtils.syncCookiesWithDomain(context, url, "", domain)
        sonicWebView = SonicHelper.getInstance(context).buildSonic(url)
        // Each call in this chain is null-safe, so a null result skips the later setup steps.
        sonicWebView?.setUserAgent(HttpUtils.getUserAgent())
                ?.addJavascriptInterface(standbyHost, H5StandbyHost.interfaceName)
                ?.setJSBridgeMethod(getJsBridgeMethods())
        sonicWebView?.let { sonic ->
            val webView = sonic.buildWebView(context)
            visibilityManager = WebViewVisibilityManager(webView)
            // The cross-site result is moved onto the UI thread before it changes the cookie
            // policy of this web view: true allows third-party cookies, false blocks them.
            standbyHost.setCrossSite { isCrossSite ->
                JobWorker.submitOnUiThread(object : JobWorker.Task<Any>() {
                    override fun onComplete(result: Any?) {
                        if (webView != null && isCrossSite!=null) {
                            val cookieManager = CookieManager.getInstance()
                            cookieManager.setAcceptThirdPartyCookies(webView, isCrossSite!!)
                        }
                    }
                })
            }
            // Detaching first keeps addView from throwing when the built view still has a parent.
            ViewUtils.removeFromParent(webView)
            // -1 is MATCH_PARENT for both width and height, so the page fills the container.
            webContainer?.addView(webView, RelativeLayout.LayoutParams(-1, -1))
            sonic.setSonicClient(object : SonicWebView.SonicClient {
                override fun onPageStarted(sonic: SonicWebView?, view: WebView?, url: String?, favicon: Bitmap?) {
                    // A new load shows the spinner and hides any earlier error, so a retry clears
                    // the error screen.
                    this@KnightPrivilegeH5Fragment.loadingView?.visibility = View.VISIBLE
                    errorView?.visibility = View.GONE
                }

                override fun onPageFinished(sonic: SonicWebView?, view: WebView?, url: String?) {
                    loadingView?.visibility = View.GONE
                    // The finished URL goes to hostReplace so it can record the outcome for the
                    // host it used.
                    hostReplace.reportHostError(url)
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    return hostReplace.shouldInterceptRequest(view, request)
                }

                override fun onReceivedError(sonic: SonicWebView?, view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    hostReplace.onReceivedError(view, errorCode, failingUrl)
                    LivingLog.debug("BaseFragment", "onReceivedError code=$errorCode,desc=$description")
                    // Also informs the RoundCornerWebView itself, apart from the fragment's own
                    // error handling.
                    webView?.onReceivedError()
                    WarningReportService.reportWebViewError("BaseFragment", failingUrl, errorCode, description, view?.url)

                    // timeout, connect failure or host lookup failure
                    if (errorCode == -8 || errorCode == -6 || errorCode == -2) {
                        ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.network_error))
                        // The retry listener is set again on each error; reloading fires
                        // onPageStarted, which hides the error view.
                        errorView?.let {
                            it.visibility = View.VISIBLE
                            it.retryView.setOnClickListener { v -> reloadView(webView, v) }
                        }
                    }
                    // The spinner is hidden for every error code, but only the three codes above
                    // show the error view.
                    loadingView?.visibility = View.GONE
                }

                override fun onReceivedSslError(sonic: SonicWebView?, view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    LivingLog.debug("sonicWebView", "---onReceivedSslError")
                    // Reports under ActiveDialogActivity's log tag with -1 in the code slot, and
                    // only when both handler and error are present.
                    if (handler != null && error != null) {
                        hostReplace.onReceivedSslError(view, error)
                        WarningReportService.reportWebViewError(ActiveDialogActivity.LOG_TAG, error.url, -1, error.toString(), view?.url)
                    }
                }

                override fun onReceivedHttpError(sonic: SonicWebView?, view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    LivingLog.debug("sonicWebView", "---onReceivedHttpError")
                    // The status code and reason phrase of the failed response are reported
                    // alongside the current page URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hostReplace.onReceivedHttpError(view, errorResponse)
                        WarningReportService.reportWebViewError("BaseFragment", request!!.url.toString(), errorResponse!!.statusCode, errorResponse.reasonPhrase, view?.url)
                    }
                }

                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                    // The detail object needs API 26; a null detail counts as no crash. url here
                    // is the rewritten start URL from setWebView, not the page that was showing.
                    if (Build.VERSION.SDK_INT >= 26) {
                        val map = WebViewGoneInfo.getMap("KnightPrivilegeH5Fragment", detail?.didCrash() ?: false, url)
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone", map)
                        LogManager.getInstance2().i("webview", "KnightPrivilegeH5Fragment onRenderProcessGone " + detail?.didCrash())
                    }
                    (view?.parent as? ViewGroup)?.removeView(view)
                    view?.destroy()
                    return H5Utils.instance.isRenderProcessGoneHandled()
                }

                override fun shouldOverrideUrlLoading(sonic: SonicWebView?, view: WebView?, url: String?): Boolean {
                    // Links with the bralefen scheme go out as a VIEW intent, and every other URL
                    // opens in a new inner H5 page (a null URL becomes ""). Returning true means
                    // this web view never navigates away itself.
                    if (url != null && url.startsWith("bralefen://")) {
                        val intent = Intent("android.intent.action.VIEW")
                        intent.data = Uri.parse(url)
                        try {
                            context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }else{
                        JumpUtils.H5Inner.create(url ?: "").open(context)
                    }
                    return true
                }

                // Only the web view is used; the clicked view is ignored.
                private fun reloadView(webView: RoundCornerWebView?, v: View?) {
                    webView?.reload()
                }
            })

        }

        // Loading starts after the client is set, so the first page-start and error callbacks
        // reach it; if Sonic returned null, nothing loads.
        sonicWebView?.loadUrl(url)
    }

    companion object {
        /**
         * A companion var, so every instance of the fragment shares this URL.
         */
        private var privilegeUrl = H5UrlConstants.KNIGHT_PRIVILEGE_URL
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(param1: String, param2: String) = KnightPrivilegeH5Fragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }
}
