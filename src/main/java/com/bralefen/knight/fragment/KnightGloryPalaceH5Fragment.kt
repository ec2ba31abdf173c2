/*
 * Fragment that shows one fixed H5 page in a Sonic-backed WebView inside its layout. Once the view
 * exists, loadWebView passes the default url through the host replacer with the standby host,
 * syncs cookies for the result, and builds the Sonic wrapper with the user agent, the standby JS
 * interface and the bridge methods. It then adds the WebView to the container and installs a
 * client before loading. That client toggles the loading and error views, forwards SSL, HTTP and
 * network errors to the host replacer and the warning report service, and sends link clicks out of
 * the WebView.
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
import com.engine.logfile.LogManager
import com.bralefen.base.BaseFragment
import com.bralefen.env.AppEnvLite
import com.bralefen.env.H5Utils
import com.bralefen.h5.H5UrlConstants
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.utils.H5HostReplace
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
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
import java.util.HashMap

class KnightGloryPalaceH5Fragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): KnightGloryPalaceH5Fragment {
            val fragment = KnightGloryPalaceH5Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Because this lives in the companion, every instance shares the url, and loadWebView
         * reads it on each load.
         */
        private var defaultUrl = H5UrlConstants.KNIGHT_GLORY_PALACE
    }

    /**
     * Null until onViewCreated finds it; loadWebView empties it and adds the new WebView.
     */
    private var webContainer: RelativeLayout? = null
    /**
     * Shown when a page starts, and hidden when a page finishes or any error arrives; other
     * classes can read it but not set it.
     */
    var loadingView: View? = null
        private set
    /**
     * Shown only for three specific network error codes, with a retry button that reloads the
     * page.
     */
    var errorView: ViewError? = null
        private set
    private var sonicWebView: SonicWebView? = null
    /**
     * Receives every page finish, SSL, HTTP and network error from the client, and answers each
     * resource request.
     */
    private val hostReplace: H5HostReplace = H5HostReplace()
    /**
     * Passed both to replaceUrl and to the page as a JS interface; its crossSite callback switches
     * third-party cookies for the WebView.
     */
    private val standbyHost: H5StandbyHost = H5StandbyHost()

    override fun getTitle(): String {
        return AppEnvLite.getContext().resources.getString(R.string.group_rank)
    }

    private fun loadWebView() {
        // Clears any earlier WebView so that a second load doesn't stack views.
        webContainer?.removeAllViews()
        // The replaced url, not defaultUrl, is used for the cookies and for loadUrl, so both
        // target the same host.
        val url = hostReplace.replaceUrl(defaultUrl, standbyHost)
        //同步url域名cookie
        val cookies: String = HttpUtils.getCookies(url)
        // Cookies are synced before loadUrl so that the first request can carry them.
        CookieUtils.syncCookiesWithDomain(context, url, "", cookies)
        // If buildSonic returns null, the safe-call chain leaves sonicWebView null, and the setup
        // block and loadUrl below are skipped.
        sonicWebView = SonicHelper.getInstance(context).buildSonic(url)?.apply {
            this.setUserAgent(HttpUtils.getUserAgent())
                ?.addJavascriptInterface(standbyHost, H5StandbyHost.interfaceName)
                ?.setJSBridgeMethod(createJsBridgeMethods())
        }
        // Local helper for the retry button; it reloads the given WebView and ignores the clicked
        // view.
        fun reloadWebView(webView: RoundCornerWebView?, v: View?) {
            webView?.reload()
        }

        sonicWebView?.let { sonic ->
            val webView = sonic.buildWebView(context)
            // The flag is applied through a task posted to the UI thread; a null flag or a null
            // WebView changes nothing.
            standbyHost.crossSite = { bool ->
                JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                    override fun onComplete(t: Any?) {
                        if (webView != null && bool != null) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, bool)
                        }
                    }
                })
            }
            // Detaches the WebView from any earlier parent first, since addView throws if the view
            // already has one.
            ViewUtils.removeFromParent(webView)
            webContainer?.addView(
                webView,
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            sonic.let {
                it.setSonicClient(object : SonicWebView.SonicClient {
                    // Each navigation shows the spinner and hides any error view left over from an
                    // earlier failure.
                    override fun onPageStarted(sonic: SonicWebView?, view: WebView?, url: String?, favicon: Bitmap?) {
                        loadingView?.visibility = View.VISIBLE
                        errorView?.visibility = View.GONE
                    }

                    override fun onPageFinished(sonic: SonicWebView?, view: WebView?, url: String?) {
                        loadingView?.visibility = View.GONE
                        // Runs on every finished load, including after errors, so the host
                        // replacer sees each final url.
                        hostReplace.reportHostError(url)
                    }

                    override fun onReceivedSslError(
                        sonic: SonicWebView?,
                        view: WebView?,
                        handler: SslErrorHandler?,
                        error: SslError?
                    ) {
                        LivingLog.log("sonicWebView", "---onReceivedSslError")
                        // 判断是否需要报告
                        if (handler == null || error == null) {
                            return
                        }
                        // The host replacer sees the error first; the report uses -1 as its code,
                        // with the failing url and the page's current url.
                        hostReplace.onReceivedSslError(view, error)
                        val urlTmp = error.url
                        val messageTmp = error.toString()
                        WarningReportService.reportWebViewError(
                            ActiveDialogActivity.LOG_TAG,
                            urlTmp, -1, messageTmp, view?.url
                        )
                    }

                    override fun onReceivedError(
                        sonic: SonicWebView?,
                        view: WebView?,
                        errorCode: Int,
                        description: String?,
                        failingUrl: String?
                    ) {
                        hostReplace.onReceivedError(view, errorCode, failingUrl)
                        LivingLog.log("BaseFragment", "onReceivedError code=$errorCode" + ",desc=" + description)
                        webView?.onReceivedError()
                        WarningReportService.reportWebViewError(
                            "BaseFragment",
                            failingUrl, errorCode, description, view?.url
                        )
                        // Only these three codes show the toast and the retry view; any other code
                        // is just logged and reported, and the spinner is hidden.
                        if (errorCode == -8 || errorCode == -6 || errorCode == -2) {
                            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.network_error))
                            errorView?.apply {
                                this.visibility = View.VISIBLE
                                // Each such error replaces the click listener, so only one retry
                                // action is ever attached.
                                this.retryView.setOnClickListener {
                                    reloadWebView(webView, it)
                                }
                            }
                        }
                        // The spinner hides on every error, whether or not the error view is
                        // shown.
                        loadingView?.visibility = View.GONE
                    }

                    override fun onReceivedHttpError(
                        sonic: SonicWebView?,
                        view: WebView?,
                        request: WebResourceRequest?,
                        errorResponse: WebResourceResponse?
                    ) {
                        LivingLog.log("sonicWebView", "---onReceivedHttpError")
                        // request.url and statusCode need API 21, so below that level an HTTP
                        // error is only logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            hostReplace.onReceivedHttpError(view, errorResponse)
                            WarningReportService.reportWebViewError(
                                "BaseFragment",
                                request!!.url.toString(),
                                errorResponse!!.statusCode, errorResponse.reasonPhrase, view?.url
                            )
                        }
                    }

                    override fun shouldOverrideUrlLoading(
                        sonic: SonicWebView?,
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        // Returning true stops the WebView from navigating itself. bralefen links
                        // go to an activity handling the scheme, and a missing handler is
                        // swallowed; all other links open in the in-app H5 page.
                        if (url != null && url.startsWith("bralefen://")) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url)
                            try {
                                context?.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            // A null or empty url opens the in-app page with an empty string.
                            JumpUtils.H5Inner.withUrl(if (url.isNullOrEmpty()) "" else url).open(context)
                        }
                        return true
                    }

                    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                        // 返回值是true的时候控制去改变客户端的行为，不会发生应用因WebView组件而崩溃或退出的问题。
                        // 如果返回值是false，系统就会按照默认设置执行，当发生崩溃的时候就会导致程序死掉。
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // 不管是Crash还是被系统回收都走这里
                            EventAgentWrapper.onEvent(
                                AppEnvLite.getContext(), "h5_renderprocessgone",
                                WebViewGoneInfo.getMap(
                                    "KnightGloryPalaceH5Fragment",
                                    detail?.didCrash() ?: false,
                                    url
                                )
                            )
                            // The event above records loadWebView's starting url, captured by this
                            // closure, not the page that was showing when the renderer went away.
                            LogManager.getInstance2()
                                .i("webview", "KnightGloryPalaceH5Fragment onRenderProcessGone " + detail?.didCrash())
                        }
                        (view?.parent as? ViewGroup)?.removeView(view)
                        // The WebView is detached from its parent and destroyed, because a WebView
                        // whose renderer is gone cannot be used again.
                        view?.destroy()
                        // H5Utils decides the return value instead of a fixed constant, so that
                        // setting chooses between the two outcomes described above.
                        return H5Utils.shouldHandleRenderProcessGone()
                    }

                    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                        // Every resource request goes through the host replacer, and a null result
                        // lets the WebView load the request normally.
                        return hostReplace.shouldInterceptRequest(view, request)
                    }
                })
            }
        }
        // Loading starts only after the client is installed, so the first page's callbacks reach
        // it.
        sonicWebView?.loadUrl(url)
    }

    /**
     * Created with a null argument; createJsBridgeMethods registers its methods into the map given
     * to the Sonic view.
     */
    private val jsCallHandler = CommonJsCall(null)

    /**
     * Walks up the parent fragments to the nearest AnchorRouter and falls back to the activity,
     * giving null if neither one is an AnchorRouter. Because it is lazy, the lookup runs once and
     * later reparenting is not seen.
     */
    private val router: AnchorRouter? by lazy {
        var parent = parentFragment
        while (parent != null && parent !is AnchorRouter) {
            parent = parent.parentFragment
        }

        (parent as? AnchorRouter) ?: (activity as? AnchorRouter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(KnightGloryPalaceH5Fragment.ARG_PARAM1)
            it.getString(KnightGloryPalaceH5Fragment.ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_knight_glory_palace_h5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ids come from the chat kit's R class; if the inflated layout lacks them,
        // findViewById returns null and these fields stay null.
        webContainer = view.findViewById(com.qihoo.qchatkit.R.id.webview)
        loadingView = view.findViewById(com.qihoo.qchatkit.R.id.loading_view)
        errorView = view.findViewById(com.qihoo.qchatkit.R.id.error_view)
        // The page loads on each view creation, so a view rebuilt from the back stack gets a fresh
        // WebView.
        loadWebView()
    }

    /**
     * 创建JSBridge
     *
     * @return 注册方法
     */
    protected fun createJsBridgeMethods(): HashMap<String, IJSBridgeMethod>? {
        // Builds a new map on each call, filled by the handler's register call; the method never
        // returns null despite its nullable return type.
        val jsBridgeMethods = HashMap<String, IJSBridgeMethod>()
        jsCallHandler.let {
            it.register(jsBridgeMethods)
        }
        return jsBridgeMethods
    }
}
