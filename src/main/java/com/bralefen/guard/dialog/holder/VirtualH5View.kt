/*
 * Hosts one H5 page inside a layout and links that page to native login, purchase, recharge and
 * routing. loadUrl rewrites the host, syncs cookies for it, builds a new web view through
 * SonicHelper, and registers the bridge methods the page may call. Each bridge method hands the
 * page's call to a handle* method, and results go back to the page through callBackJS by JS
 * callback name. Params sent before the page has registered its app callback wait in
 * pendingParams. A successful PaymentPageFinish event on EventBus fires the refresh-balance
 * callback, and detaching from the window unregisters from EventBus and destroys the Sonic
 * session.
 */
package com.bralefen.guard.dialog.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.engine.logfile.LogManager
import com.bralefen.base.BaseApplication
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.dispatch.H5RouteManager
import com.bralefen.env.AppEnvLite
import com.bralefen.env.H5Utils
import com.bralefen.guard.model.H5RouteBean
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.bridge.DefaultJSCall
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptCallBack
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface
import com.bralefen.h5plugin.utils.H5HostReplace
import com.bralefen.h5plugin.utils.H5WhiteBlack
import com.bralefen.h5plugin.utils.JSBridgeUtil
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost
import com.bralefen.main.activedialog.ActiveDialogActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpRequest
import com.bralefen.network.HttpUtils
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.network.service.warning.WarningReportService
import com.bralefen.payment.PaymentActivity
import com.bralefen.payment.PaymentDialogActivity
import com.bralefen.payment.bean.PaymentPageFinish
import com.bralefen.staggeredfeed.sub.h5.H5RouteListener
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.CookieUtils
import com.bralefen.user.UserHttpManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JobWorker
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.utils.ViewUtils
import com.bralefen.views.common.ViewError
import com.bralefen.wallet.WalletManager
import com.bralefen.webview.RoundCornerWebView
import com.bralefen.webview.SonicHelper
import com.bralefen.webview.SonicWebView
import com.bralefen.webview.WebViewGoneInfo
import com.bralefen.webview.bridge.IJSBridgeMethod
import com.huajiaostates.WSUtil
import com.kailintv.xiaotuailiao.R

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements CommonJsCallListener so that CommonJsCall, which is built with this view, can send
 * results back through callBackJS.
 */
class VirtualH5View : ConstraintLayout, CommonJsCall.CommonJsCallListener {

    /**
     * Built on the first call to showNoEnoughDialog and then reused, so its content text and the
     * payment mode its OK button opens come from that first call.
     */
    private var customDialog: CustomDialogNew? = null

    /**
     * Replaced together with sonicWebView on every loadUrl; webView is the view that sonicWebView
     * builds.
     */
    private var webView: RoundCornerWebView? = null
    private var sonicWebView: SonicWebView? = null
    /**
     * Holds the address after host rewriting. shouldOverrideUrlLoading also updates it when an
     * allowed http(s) target loads in place, and reload and the render-gone report read it.
     */
    private var url: String? = null
    /**
     * Created in loadUrl for each new web view; the "route" bridge method goes through it, so
     * route calls do nothing before the first successful loadUrl.
     */
    private var routeManager: H5RouteManager? = null
    private var routeListener: H5RouteListener? = null
    /**
     * Callback name registered by the page through registerAppCallback; dispatchPendingParams
     * delivers to it once it is set.
     */
    private var pendingCallback: String? = null
    /**
     * Callback name registered through registerRefreshBalanceCallback; callBackSuccess calls it
     * when a successful PaymentPageFinish arrives.
     */
    private var successCallback: String? = null
    /**
     * Params handed to dispatchPendingParams before pendingCallback existed;
     * handleRegisterAppCallback sends them once the page registers.
     */
    private var pendingParams: JSONObject? = null
    /**
     * Rewrites page hosts before loading, and is told about page finishes, errors and intercepted
     * requests so it can act on failing hosts.
     */
    private val hostReplace: H5HostReplace = H5HostReplace()
    /**
     * Exposed to the page as a JavaScript interface, and passes on the page's choice about
     * third-party cookies through setCrossSite.
     */
    private val standbyHost: H5StandbyHost = H5StandbyHost()
    /**
     * Exposed to the page as a JavaScript interface; loadUrl sets its jsCallback so replies reach
     * the current web view.
     */
    private val jsInterface: HJJavaScriptInterface = HJJavaScriptInterface()

    private val commonJsCall: CommonJsCall = CommonJsCall(this)
    /**
     * The web view is added here; it is assigned in init from the inflated layout.
     */
    private val virtualContainer: FrameLayout

    /**
     * Handed to every H5RouteManager created in loadUrl; onCustomRoute is the callback that passes
     * data on to routeListener.
     */
    private val routeCallback = object : H5RouteManager.H5InnerRouteCallback {
        override fun onClosePage(params: JSONObject?) {

        }

        override fun onNotificationGuide(params: JSONObject?) {

        }

        override fun onConfirmRenew(params: JSONObject?) {

        }

        override fun onAcceptOrder(params: JSONObject?) {

        }

        override fun onRejectOrder(params: JSONObject?) {

        }

        override fun onLocationPermission(params: JSONObject?) {

        }

        // optString returns an empty string for missing keys, so with params {"page":"x"} the bean
        // gets page "x" and empty actionType, userId and subTabType. Null params build no bean,
        // but the log line still runs.
        override fun onCustomRoute(params: JSONObject?) {
            params?.let {
                val h5RouteBean = H5RouteBean()
                h5RouteBean.page = it.optString("page")
                h5RouteBean.actionType = it.optString("actionType")
                h5RouteBean.userId = it.optString("userId")
                h5RouteBean.subTabType = it.optString("subTabType")
                routeListener?.onRoute(h5RouteBean)
            }
            LogManager.getInstance().i("virtualpk", "h5 route ${params?.toString()}")
        }

    }

    private var loadingView: View?
    private var errorView: ViewError?

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    /**
     * Both secondary constructors run this block after super, so inflation and EventBus
     * registration happen for either one. The isRegistered check stops a second register call from
     * throwing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.aq6, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        virtualContainer = findViewById(R.id.ewe)
        loadingView = findViewById(R.id.dz)
        errorView = findViewById(R.id.dy)
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this)
        }
    }

    fun getRouteListener(): H5RouteListener? {
        return routeListener
    }

    fun setRouteListener(routeListener: H5RouteListener?) {
        this.routeListener = routeListener
    }

    /**
     * Called when a page starts loading; it also hides the error view, so a retry that begins
     * loading clears the earlier error.
     */
    private fun showLoadingView() {
        loadingView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    /**
     * Builds a new map on each read and registers it with commonJsCall. The keys are the method
     * names the page calls; loadUrl reads this once for each new web view.
     */
    protected val jsBridgeMethods: HashMap<String, IJSBridgeMethod>?
        get() {
            val jsMethods: HashMap<String, IJSBridgeMethod> = HashMap()
            jsMethods["requestLogin"] = requestLoginBridge
            jsMethods["purchase"] = purchaseBridge
            jsMethods["recharge"] = rechargeBridge
            jsMethods["registerRefreshBalanceCallback"] = refreshBalanceBridge
            jsMethods["registerAppCallback"] = appCallbackBridge
            jsMethods["route"] = routeBridge
            commonJsCall.register(jsMethods)
            return jsMethods
        }

    /**
     * Each bridge method passes this view to its handler, and the handler reads and writes that
     * view's fields.
     */
    private val routeBridge: IJSBridgeMethod =
        IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handleRoute(
                this,
                method,
                callback,
                args
            )
        }

    private val rechargeBridge: IJSBridgeMethod =
        IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handleRecharge(this, method, callback, args)
        }

    private val refreshBalanceBridge: IJSBridgeMethod =
        IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handleRegisterRefreshBalanceCallback(this, method, callback, args)
        }

    private val appCallbackBridge =
        (IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handleRegisterAppCallback(
                this,
                method,
                callback,
                args
            )
        })

    private val requestLoginBridge =
        (IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handleRequestLogin(
                this,
                method,
                callback,
                args
            )
        })

    private val purchaseBridge =
        (IJSBridgeMethod { method: String?, callback: String?, args: JSONObject? ->
            handlePurchase(
                this,
                method,
                callback,
                args
            )
        })

    // Checks the local balance first; on a successful purchase the price is deducted locally.
    private fun handlePurchase(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        // Needs both a callback name and args; without them nothing happens and the page gets no
        // reply.
        if (!TextUtils.isEmpty(callback) && args != null) {
            try {
                val taskId = args
                    .optString("taskid")
                val key = args
                    .optString("key")
                val hint = args.optString("hint")
                // optInt gives 0 when price is missing, so in that case the balance check passes
                // for any non-negative balance.
                val price = args.optInt("price")
                val walletBal =
                    WalletManager.getBalance(UserUtilsLite.getUserId())
                // Example: balance 50 and price 80 shows the dialog with the page's hint in
                // full-screen payment mode, replies 92001, and sends no request.
                if (walletBal < price) {
                    showNoEnoughDialog(hint, true)
                    LogManager.getInstance()
                        .d("gift send H5 result balance = $walletBal - price=$price")
                    callBackJS(callback, JSBridgeUtil.buildResult(92001, "balance not enough", null))
                    return
                }
                val param = args.optJSONObject("postParams")
                // The request method is 1 and the endpoint is PURCHASE_TASK. Post parameters are
                // added after construction and before addRequest queues the request.
                val request: HttpRequest<JSONObject> = JsonRequest(
                    1,
                    HttpConstant.Login.PURCHASE_TASK,
                    object : JsonRequestListener {
                        override fun onResponse(response: JSONObject) {
                            callBackJS(callback, JSBridgeUtil.buildResult(0, "", response))
                            // Deducts from the balance read when the response arrives, not from
                            // walletBal; for example, a balance of 100 and a price of 30 leaves
                            // 70.
                            WalletManager.setBalance(
                                UserUtilsLite.getUserId(),
                                WalletManager.getBalance(UserUtilsLite.getUserId()) - price
                            )
                        }

                        override fun onFailure(e: HttpError, errno: Int, msg: String, resp: JSONObject) {
                            callBackJS(
                                callback,
                                JSBridgeUtil.buildResult(errno, msg, resp)
                            )
                        }
                    })
                // The postParams object is sent as one JSON string under "param" and is left out
                // when absent.
                param?.let { request.addPostParameter("param", it.toString()) }
                request.addPostParameter("key", key)
                request.addPostParameter("taskid", taskId)
                request.addPostParameter("price", price.toString())
                HttpClient.addRequest(request)
            } catch (e: Exception) {
                e.printStackTrace()
                callBackJS(callback, JSBridgeUtil.buildResult(91001, "invalid params", null))
            }
        }
    }

    private fun handleRequestLogin(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        // Needs the view's context to be an Activity for the cast to succeed.
        ActivityJumpUtils.jumpLoginActivity(view.context as Activity)
    }

    private fun handleRoute(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        // Passes an empty string as the first argument; if routeManager is still null, the call is
        // dropped.
        view.routeManager?.route("", method, callback, args)
    }

    private fun handleRecharge(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        try {
            // A null args throws here and is caught below. showHint true shows the low-balance
            // dialog; otherwise payment opens at once. isFull chooses between PaymentActivity and
            // PaymentDialogActivity.
            val dialog = args!!.optBoolean("showHint")
            val hint = args.optString("hint")
            val freewind = args.optBoolean("isFull")
            if (dialog) {
                view.showNoEnoughDialog(hint, freewind)
            } else {
                view.openPayment(freewind)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleRegisterAppCallback(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        try {
            // A later registration replaces the earlier name. Params stored before registration
            // are sent immediately and then cleared by dispatchPendingParams.
            view.pendingCallback = callback
            if (view.pendingParams != null) {
                dispatchPendingParams(view.pendingParams!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleRegisterRefreshBalanceCallback(
        view: VirtualH5View,
        method: String?,
        callback: String?,
        args: JSONObject?
    ) {
        try {
            // Only the most recent registration is kept.
            view.successCallback = callback
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Delivers the params once the page has registered its app callback, otherwise keeps them.
    fun dispatchPendingParams(args: JSONObject?) {
        // Example: a call with {a:1} before any registration stores it, and a later
        // registerAppCallback("cb") sends {a:1} to cb and clears it. Several calls before
        // registration keep only the last args.
        if (!pendingCallback.isNullOrEmpty()) {
            callBackJS(pendingCallback, args)
            pendingParams = null
        } else {
            pendingParams = args
        }
    }

    private fun openPayment(free: Boolean) {
        // The full payment screen is started with FLAG_ACTIVITY_NEW_TASK, which lets startActivity
        // work from a context that is not an Activity; the other mode uses
        // PaymentDialogActivity.start.
        if (free) {
            val intent = Intent(
                context,
                PaymentActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            PaymentDialogActivity.start(context)
        }
    }

    /**
     * The show-dialog analytics event is sent only when the dialog is first created, but show is
     * called on every call.
     */
    fun showNoEnoughDialog(hint: String?, free: Boolean) {
        if (customDialog == null) {
            EventAgentWrapper.onEvent(
                BaseApplication.getContext(),
                "audience_gift_show_no_enough_dialog"
            )
            customDialog = CustomDialogNew(context)
            customDialog?.setCanceledOnTouchOutside(false)
            customDialog?.setTitleText(StringUtils.getString(R.string.aqt))
            if (!TextUtils.isEmpty(hint)) {
                customDialog?.setContent(hint)
            } else {
                customDialog?.setContent(StringUtils.getString(R.string.aqu))
            }
            customDialog?.setSureText(StringUtils.getString(R.string.aqv))
            customDialog?.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun Trigger(o: Any?) {}
                override fun onCLickOk() {
                    EventAgentWrapper.onEvent(
                        BaseApplication.getContext(),
                        "payment_no_enough_dialog_recharge_click"
                    )
                    openPayment(free)
                }

                override fun onClickCancel() {
                    EventAgentWrapper.onEvent(
                        BaseApplication.getContext(),
                        "payment_no_enough_dialog_cancel_click"
                    )
                }
            })
        }
        customDialog?.show()
    }

    fun callBackSuccess(result: JSONObject? = null) {
        callBackJS(successCallback, result)
    }

    /**
     * An empty or null callback name is dropped. Before loadUrl has built a web view, webView is
     * null and nothing is sent.
     */
    override fun callBackJS(callback: String?, result: JSONObject?) {
        if (!TextUtils.isEmpty(callback)) {
            webView?.callbackJS(callback, result)
        }
    }

    /** Loads the page shown again, from its address. */
    fun reload() {
        // Passes the stored, already rewritten address back through loadUrl, so host rewriting and
        // cookie sync run again on it.
        url?.let { loadUrl(it) }
    }

    /** The host came back to the front: the page's WebView resumes. */
    fun onResumed() {
        webView?.onResume()
    }

    fun getVirtualContainer(): FrameLayout {
        return virtualContainer
    }

    /**
     * Every call destroys the previous Sonic session and takes the old web view out of the layout
     * before building a new one. If buildSonic returns null, nothing loads.
     */
    fun loadUrl(oUrl: String) {
        // The host is rewritten before cookies are synced, so cookies are set for the host that
        // will actually load. The cookie domain falls back to CookieUtils.domain when the
        // white/black list has none for the URL.
        url = hostReplace.replaceUrl(
            oUrl,
            standbyHost
        )

        CookieUtils.syncCookiesWithDomain(
            AppEnvLite.getContext(),
            url,
            "",
            H5WhiteBlack.instance.getCookieDomain(url) ?: CookieUtils.domain
        )
        sonicWebView?.onDestroy()
        ViewUtils.removeFromParent(webView)
        // The user agent is set both on the helper and on the built SonicWebView.
        sonicWebView = SonicHelper.getInstance(context)
            .setUserAgent(HttpUtils.getUserAgent())
            .buildSonic(url)
        if (sonicWebView != null) {
            sonicWebView!!.setUserAgent(HttpUtils.getUserAgent())
                .setJSBridgeMethod(jsBridgeMethods)
                .addJavascriptInterface(standbyHost, H5StandbyHost.getInterfaceName())
                .addJavascriptInterface(jsInterface, HJJavaScriptInterface.interfaceName)
                .setJSBridgeDefaultJSCall(DefaultJSCall("H5Inner"))
                .setDefaultTitle(StringUtils.getString(com.qihoo.qchat.R.string.activityinner_bralefen))
            // The cast needs buildWebView to return a RoundCornerWebView.
            webView = sonicWebView!!.buildWebView(context) as RoundCornerWebView

            // The page decides whether third-party cookies are accepted.
            standbyHost.setCrossSite { crossSite ->
                JobWorker.submitOnUiThread(object : JobWorker.Task<Any?>() {
                    public override fun onComplete(result: Any?) {
                        if (webView != null) {
                            crossSite?.let {
                                CookieManager.getInstance().setAcceptThirdPartyCookies(webView!!, it)
                            }
                        }
                    }
                })
            }
            // Replies from jsInterface may come from other threads, so they are posted to the UI
            // thread. An empty name or a null result is dropped here, while callBackJS passes null
            // results on.
            jsInterface.jsCallback = object : HJJavaScriptCallBack {
                override fun callbackJS(callback: String?, result: JSONObject?) {
                    if (!TextUtils.isEmpty(callback) && result != null) {
                        ThreadUtils.runOnUiThread {
                            webView?.callbackJS(
                                callback,
                                result
                            )
                        }
                    }
                }
            }

            // Makes sure the new view has no parent before it is added to virtualContainer at full
            // size.
            ViewUtils.removeFromParent(webView)
            virtualContainer.addView(
                webView,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            sonicWebView!!.setSonicClient(object : SonicWebView.SonicClient {
                override fun onPageFinished(
                    sonic: SonicWebView?,
                    view: WebView?,
                    url: String?
                ) {
                    // Hides the spinner and lets hostReplace record the finished host.
                    loadingView?.visibility = View.GONE
                    hostReplace.reportHostError(url)
                }

                override fun onPageStarted(
                    sonic: SonicWebView?,
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    showLoadingView()
                }

                override fun onReceivedError(
                    sonic: SonicWebView?,
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    LivingLog.d(
                        "BaseFragment",
                        "onReceivedError code=$errorCode,desc=$description"
                    )
                    hostReplace.onReceivedError(view, errorCode, failingUrl)
                    webView?.onReceivedError()
                    WarningReportService.reportWebViewError(
                        "BaseFragment",
                        failingUrl,
                        errorCode,
                        description,
                        view?.url
                    )
                    // -2, -6 and -8 are WebViewClient's host-lookup, connect and timeout errors.
                    // These show a toast and the error view, whose retry button reloads the
                    // current web view. Other codes only hide the spinner.
                    when (errorCode) {
                        -8, -6, -2 -> {
                            ToastUtils.showToast(
                                AppEnvLite.getContext(),
                                StringUtils.getString(R.string.e4)
                            )
                            errorView?.apply {
                                visibility = View.VISIBLE
                                retryView.setOnClickListener {
                                    webView?.reload()
                                }
                            }
                        }
                    }
                    loadingView?.visibility = View.GONE
                }

                override fun onReceivedHttpError(
                    sonic: SonicWebView?,
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // WebResourceRequest.getUrl and WebResourceResponse's status and reason need
                    // API 21. Request and response are dereferenced with !!.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hostReplace.onReceivedHttpError(view, errorResponse)
                        WarningReportService.reportWebViewError(
                            "BaseFragment",
                            request!!.url.toString(), errorResponse!!.statusCode,
                            errorResponse.reasonPhrase, view?.url
                        )
                    }
                }

                override fun onReceivedSslError(
                    sonic: SonicWebView?,
                    view: WebView?,
                    handler: SslErrorHandler?,
                    sslError: SslError?
                ) {
                    // Returns with nothing reported when either argument is null; otherwise the
                    // error goes to hostReplace and is reported with error code -1.
                    if (handler == null || sslError == null) {
                        return
                    }
                    hostReplace.onReceivedSslError(view, sslError)
                    val url = sslError.getUrl()
                    val description = sslError.toString()
                    WarningReportService.reportWebViewError(
                        ActiveDialogActivity.LOG_TAG, url,
                        -1, description, view?.url
                    )
                }

                // The detail is read only on API 26 and up. The dead view is removed and
                // destroyed; H5Utils decides the return value, which tells WebView whether the app
                // handled the loss of the renderer.
                override fun onRenderProcessGone(
                    view: WebView?,
                    detail: RenderProcessGoneDetail?
                ): Boolean {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val map = WebViewGoneInfo.getMap(
                            "VirtualH5ViewHolder",
                            detail?.didCrash() ?: false, url
                        )
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone", map)
                        LogManager.getInstance()
                            .i("webview", "VirtualH5ViewHolder onRenderProcessGone ${detail?.didCrash()}")

                    }
                    ViewUtils.removeFromParent(view)
                    view?.destroy()
                    return H5Utils.handleRenderProcessGone()
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return hostReplace.shouldInterceptRequest(view, request)
                }

                // Returning true keeps the WebView from loading the url. Empty urls are swallowed,
                // and schemes on the allow list go to an external VIEW intent. Anything else gets
                // the network type appended before the checks below.
                override fun shouldOverrideUrlLoading(
                    sonicWebView: SonicWebView,
                    view: WebView,
                    url: String
                ): Boolean {
                    LivingLog.d(
                        "BaseFragment",
                        "shouldOverrideUrlLoading url = $url"
                    )
                    return if (TextUtils.isEmpty(url)) {
                        true
                    } else {
                        val h5WhiteBlack: H5WhiteBlack =
                            H5WhiteBlack.instance
                        if (h5WhiteBlack.isSchemaAllowed(url)) {
                            val intent = Intent("android.intent.action.VIEW")
                            intent.data = Uri.parse(url)
                            // Without an activity for the scheme, startActivity throws; the error
                            // is only printed, and the navigation is still consumed.
                            try {
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            true
                        } else {
                            val params: MutableMap<String, String> = HashMap()
                            val wsNetwork = WSUtil.getNetWorkType(
                                AppEnvLite.getContext()
                            )
                            params["network"] = wsNetwork
                            val target =
                                JumpUtils.H5Inner.urlAppendParms(url, params)
                            // A non-http(s) target is blocked. mailto targets are dropped with no
                            // message; other schemes show a toast and are reported along with the
                            // current page url.
                            if (!target.startsWith("https://") && !target.startsWith("http://")) {
                                if (!target.startsWith("mailto:")) {
                                    ToastUtils.showToast(
                                        context,
                                        StringUtils.getString(R.string.d8a)
                                    )
                                    UserHttpManager.reportInvalidH5Url(this@VirtualH5View.url, target)
                                }
                                true
                            } else {
                                return if (h5WhiteBlack.isAllowedUrl(target)) {
                                    // Updated before interception, so reload and later reports use
                                    // the new target. Returning false lets the WebView load it
                                    // itself unless hostReplace takes it over.
                                    this@VirtualH5View.url = target
                                    if (hostReplace.interceptLoadUrl(sonicWebView, view, target)) {
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    // A target not on the allow list opens through JumpUtils
                                    // outside this view, and the WebView does not load it.
                                    JumpUtils.H5Inner.openUrl(
                                        AppEnvLite.getContext(),
                                        target
                                    )
                                    true
                                }
                            }
                        }
                    }
                }
            })
            // A new route manager is bound to each new web view, and routeCallback is attached
            // again.
            routeManager = H5RouteManager(webView)
            routeManager?.setInnerRouteCallback(routeCallback)

            // Loading starts only after the bridges, interfaces and client are in place, so the
            // first page events reach them.
            sonicWebView!!.loadUrl(url)
        }
    }

    override fun receiverJS(method: String?, callback: String?, params: JSONObject?) {
    }

    /**
     * Unregisters from EventBus and ends the Sonic session; the web view stays in
     * virtualContainer.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this)
        }
        sonicWebView?.onDestroy()
    }

    /**
     * Delivered on the main thread. A null or failed payment result is ignored, and a success
     * calls the registered refresh callback with a null result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PaymentPageFinish?) {
        if (event == null || !event.success) return
        else if (!TextUtils.isEmpty(successCallback)) {
            callBackSuccess(null)
        }
    }
}
