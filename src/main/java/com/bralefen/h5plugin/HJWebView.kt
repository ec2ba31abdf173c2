/*
 * Hosts H5 pages in a WebView and bridges page JavaScript to native features such as sharing,
 * login, payment, routing, closing the page, visibility and chat push. Pages send JSON requests
 * through console messages or prompt dialogs; WebChromeClientImpl hands them to JSBridge, whose
 * single registered handler from registerJsMethods dispatches by method name to the managers or to
 * jsBridgeListener. Results return through callJs, which runs "callback(result)" on the UI thread.
 * initWebView must run first to build the bridge, settings, clients and managers, and to observe
 * the host lifecycle. ON_DESTROY or release() tears everything down and destroys the view.
 * Navigation is filtered by blackWhiteList in loadUrl and shouldOverrideUrlLoading, and the
 * optional HJWebChromeClient and HJWebViewClient delegates receive the forwarded WebView
 * callbacks.
 */
package com.bralefen.h5plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.engine.logfile.LogManagerLite
import com.bralefen.detail.view.ScrollController
import com.bralefen.dispatch.H5ChatPushManager
import com.bralefen.dispatch.H5ParamsManager
import com.bralefen.dispatch.H5RouteManager
import com.bralefen.dispatch.WebViewVisibilityManager
import com.bralefen.env.AppEnvLite
import com.bralefen.h5plugin.bean.CallShareData
import com.bralefen.h5plugin.bean.H5ChatPushEvent
import com.bralefen.h5plugin.bridge.CommonJsCall
import com.bralefen.h5plugin.bridge.DefaultJSCall
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptCallBack
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpUtils
import com.bralefen.payment.MallPayManager
import com.bralefen.share.SharePopupMenu
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.thread.ThreadUtils
import com.bralefen.user.CookieUtils
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.webview.bridge.IJSBridgeMethod
import com.bralefen.webview.bridge.IJSCallback
import com.bralefen.webview.bridge.JSBridge
import com.huajiaostates.WSUtil
import com.kailintv.xiaotuailiao.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements IJSCallback so the bridge can send results back through callbackJS, and
 * LifecycleObserver so the annotated methods below follow the host activity's lifecycle.
 */
open class HJWebView : WebView, IJSCallback, LifecycleObserver {
    /**
     * Each name here is registered with the bridge and matched by its exact spelling in
     * registerJsMethods, so renaming a constant changes the method name pages must send.
     */
    enum class JsMethod {
        callShare, requestLogin, mallPay, getParameters, route, closePage, registerVisibilityChangeCallback, registerChatPushCallback
    }

    /**
     * Receives bridge calls whose name matches none of the branches in registerJsMethods; it is
     * set to null on destroy.
     */
    private var jsBridgeListener: JsBridgeListener? = null
    private var jsBridge: JSBridge? = null
    /**
     * Optional delegate that WebChromeClientImpl forwards to; each forward first checks that it is
     * non-null.
     */
    private var chromeClient: HJWebChromeClient? = null
    /**
     * Optional delegate set through setWebClient that WebViewClientImpl forwards page events to;
     * it may also intercept requests and URL loads.
     */
    private var webViewClient: HJWebViewClient? = null
    /**
     * The three route callbacks are handed to H5RouteManager once, inside initManagers during
     * construction, so the manager keeps the values they hold at that moment.
     */
    private var pluginRouteCallback: H5RouteManager.H5PluginRouteCallback? = null
    private var baseRouteCallback: H5RouteManager.BaseJsBridgeRouteCallback? = null
    private var innerRouteCallback: H5RouteManager.H5InnerRouteCallback? = null
    /**
     * Domain passed to CookieUtils when cookies are synced in handleUrl before a load.
     */
    private var cookieDomain: String? = null
    /**
     * Decides which http and https URLs stay in this view; URLs it rejects are opened through
     * JumpUtils instead.
     */
    private var blackWhiteList: BlackWhiteList? = null
    private var paramsManager: H5ParamsManager? = null
    private var mallPayManager: MallPayManager? = null
    private var visibilityManager: WebViewVisibilityManager? = null
    private var routeManager: H5RouteManager? = null
    private var chatPushManager: H5ChatPushManager? = null
    private var scrollController: ScrollController? = null

    //危险区域标志
    private var dangerZoneFlag = false
    //标记是否正在拖动
    private var isDragging = false
    //拖动误差
    private var touchOffsetY = 0
    /**
     * Instance and name pairs from addInterface, kept so injectJsInterfaces can add them again
     * after each page finishes.
     */
    private val javaInterfaces = ArrayList<HJJavaInterface>()

    /**
     * Preloaded into the bridge by initWebView.
     */
    private val defaultJsCall = DefaultJSCall("HJWebView")
    /**
     * Added under HJJavaScriptInterface.interfaceName; its results reach the page through callJs
     * only when both callback and result are present.
     */
    private var jsInterface = HJJavaScriptInterface()
    /**
     * These nullable flags are read as false when null; isLocal and isShowClose feed RoomStatus,
     * and isCloseActivity decides whether the activity closes after a URL is sent out.
     */
    private var isLocal: Boolean? = false
    private var isShowClose: Boolean? = false
    private var isCloseActivity: Boolean? = false
    /**
     * Only the "scene" key is read here, cast to String for the route call.
     */
    private var extraParams: HashMap<String, Any>? = HashMap()

    /**
     * Holds the callback and params of the last callShare that supplied a callback, and is set to
     * null when the callback was empty.
     */
    open var callShareData: CallShareData? = null
    //检查是否需要释放
    private var releaseOnDestroy: Boolean? = false
    /**
     * Rectangles in the same coordinates as rawX and rawY minus touchOffsetY; null entries are
     * skipped.
     */
    private val dangerRectList = ArrayList<Rect?>()
    /**
     * Last callback name received per method, overwritten on every bridge call.
     */
    private val cachedJs: HashMap<String, String> = HashMap()

    /**
     * Both shorter constructors chain to the three-argument one, so every construction path runs
     * initWebView.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebView()
    }

    /**
     * Builds "callback(result)", so callback onPay with result {"code":0} runs onPay({"code":0}),
     * and a null result runs onPay(). An empty callback does nothing. Above SDK 19 the script goes
     * through evaluateJavascript with valueCallback; otherwise it goes through a javascript: URL,
     * which has no way to report a value.
     */
    private fun evaluateJsCallback(callback: String?, result: String?, webview: HJWebView, valueCallback: ValueCallback<String>?) {
        if (!TextUtils.isEmpty(callback)) {
            if (result != null) {
                if (Build.VERSION.SDK_INT > 19) {
                    webview.evaluateJavascript("$callback($result)", valueCallback)
                } else {
                    webview.loadUrl("javascript:$callback($result)")
                }
            } else {
                webview.evaluateJavascript("$callback()", valueCallback)
            }
        }
    }

    /**
     * Only finishes the host when the context itself is an Activity; any other context makes this
     * a no-op.
     */
    private fun closeActivity() {
        if (context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * This runs from the constructor body, after all property initializers, so commonJsCall and
     * jsCallListener are ready even though they are declared further down.
     */
    private fun initWebView() {
        // Registration also happens in onCreate and onAttachedToWindow; the isRegistered check is
        // needed because EventBus throws when the same subscriber registers twice.
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
        blackWhiteList = BlackWhiteList()
        jsBridge = JSBridge()
        if (jsBridge != null) {
            jsBridge!!.setPreloadJSCall(defaultJsCall)
            // Registering this view as the bridge callback routes bridge results to callbackJS.
            jsBridge!!.registerCallback(this)
            registerJsMethods()
            commonJsCall.register(jsBridge!!)
        }
        val webSettings = getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some http sub-resources instead of
            // blocking all of them.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.allowContentAccess = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.saveFormData = false;
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        // A fixed text zoom of 100 keeps page text from scaling with the system font size.
        webSettings.textZoom = 100
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // Pages and the server see the app's own user agent from HttpUtils.
        webSettings.userAgentString = HttpUtils.getUserAgent()
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.mediaPlaybackRequiresUserGesture = false
        }
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setAppCacheEnabled(true)
        this.isFocusableInTouchMode = true
        setDrawingCacheEnabled(false)
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)
        // The Impl clients are always installed; the optional delegates are reached only through
        // them.
        webChromeClient = WebChromeClientImpl()
        setWebViewClient(WebViewClientImpl())
        // initManagers casts the context to Activity, so constructing this view with any other
        // context throws a ClassCastException.
        initManagers()
        addJavascriptInterface(jsInterface, HJJavaScriptInterface.interfaceName)
        jsInterface.jsCallback = object : HJJavaScriptCallBack {
            override fun callbackJS(callback: String?, result: JSONObject?) {
                if (!TextUtils.isEmpty(callback)) {
                    if (result != null) {
                        callJs(callback!!, result.toString(), null)
                    }
                }
            }
        }
        // Lifecycle methods fire only for a ComponentActivity host; other hosts must call
        // release() themselves.
        if (context is ComponentActivity) {
            val activity = context as ComponentActivity
            activity.lifecycle?.addObserver(this)
        }
    }

    /**
     * Bounds are inclusive: with a Rect whose left is 0, top 100, right 200 and bottom 300, the
     * point (200, 300) counts as inside. An empty list always gives false.
     */
    private fun isInDangerZone(x: Float, y: Float): Boolean {
        if (dangerRectList.size > 0) {
            for (rect in dangerRectList) {
                if (rect != null && x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Registers again if a detach or destroy removed the subscription earlier.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
    }

    /**
     * Unregisters from events, releases the managers and bridge, stops loading, turns off
     * JavaScript and detaches from the parent, then calls destroy() last, because the view cannot
     * be used after that call. Any exception is printed and swallowed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        try {
            if (EventBusManager.getInstance().eventBus.isRegistered(this)) {
                EventBusManager.getInstance().eventBus.unregister(this)
            }
            // The shared commonJsCall is released only when releaseOnDestroy is true.
            if (releaseOnDestroy == true) {
                commonJsCall.release()
            }
            if (chatPushManager != null) {
                chatPushManager!!.reset()
            }
            if (routeManager != null) {
                routeManager!!.release()
            }
            if (mallPayManager != null) {
                mallPayManager!!.release()
            }
            if (paramsManager != null) {
                paramsManager!!.release()
            }
            jsBridgeListener = null;
            javaInterfaces.clear()
            if (jsBridge != null) {
                jsBridge!!.destroy()
            }
            stopLoading()
            getSettings()?.javaScriptEnabled = false
            clearView()
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
            visibility = View.GONE
            destroy()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Pause and resume are sent to the page as "hidden" and "visible" through the callback
     * registered with registerVisibilityChangeCallback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onHidden() {
        visibilityManager?.notifyVisibility("hidden")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onVisible() {
        visibilityManager?.notifyVisibility("visible")
    }

    /**
     * Forwards CommonJsCall results to callbackJS when a callback name is present; incoming
     * receiverJS calls are ignored.
     */
    private val jsCallListener: CommonJsCall.CommonJsCallListener = object : CommonJsCall.CommonJsCallListener {
        override fun callBackJS(callback: String?, result: JSONObject?) {
            if (callback != null) {
                callbackJS(callback, result)
            }
        }

        override fun receiverJS(method: String?, callback: String?, params: JSONObject?) {}
    }

    /**
     * Must be declared after jsCallListener, because Kotlin runs initializers in order and an
     * earlier position would pass a null listener.
     */
    private val commonJsCall = CommonJsCall(jsCallListener)

    /**
     * One handler is registered under every JsMethod name; it records the callback in cachedJs and
     * then branches on the method name.
     */
    private fun registerJsMethods() {
        val call = IJSBridgeMethod { method, callback, params ->
            cachedJs[method] = callback
            // optString returns an empty string for a missing key, so a request without shareTo
            // opens the share menu; any other value, such as a single channel name, shares
            // directly. A missing wxType reads as 0.
            if (method == JsMethod.callShare.name) {
                EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5")
                if (params != null) {
                    val relateId = params.optString("relateId")
                    val url = params.optString("url")
                    val title = params.optString("title")
                    val content = params.optString("desc")
                    val coverPicUrl = params.optString("imageUrl")
                    val shareTo = params.optString("shareTo")
                    val sharePage = params.optString("sharePage")
                    val wxUname = params.optString("wxUname")
                    val wxPath = params.optString("wxPath")
                    val wxType = params.optInt("wxType")
                    if (TextUtils.isEmpty(shareTo) || "all".equals(shareTo, ignoreCase = true)) {
                        val menuShare = SharePopupMenu(context)
                        menuShare.setShareInfo(relateId, url, title, content, coverPicUrl, sharePage)
                        menuShare.setWxInfo(wxUname, wxPath, wxType)
                        menuShare.show(true)
                    } else {
                        SharePopupMenu.shareDirectly(context, relateId, url, title, content, coverPicUrl, shareTo, sharePage, wxUname, wxPath, wxType, "")
                    }
                }
                // The callback and params are kept only when the page asked to be called back, so
                // a later share result can be reported.
                if (TextUtils.isEmpty(callback)) {
                    callShareData = null
                } else {
                    callShareData = CallShareData()
                    callShareData!!.callback = callback
                    callShareData!!.params = params
                }
            } else if (method == JsMethod.requestLogin.name) {
                if (context is Activity) {
                    ActivityJumpUtils.jumpLoginActivity(context as Activity)
                }
            } else if (method == JsMethod.mallPay.name) {
                // The pay manager gets the callback name and reports the result to the page
                // itself.
                mallPayManager?.pay(params, callback)
            } else if (method == JsMethod.getParameters.name) {
                // Null flags are read as false before the status goes to the params manager.
                val status: H5ParamsManager.RoomStatus = H5ParamsManager.RoomStatus()
                status.isLocal = isLocal ?: false
                status.isShowClose = isShowClose ?: false
                paramsManager?.getParameters(callback, params, status)
            } else if (method == JsMethod.route.name) {
                // A scene value that is not a String makes this cast throw.
                val scene = extraParams?.get("scene") as String?
                routeManager?.route(scene, method, callback, params)
            } else if (method == JsMethod.closePage.name) {
                closeActivity()
            } else if (method == JsMethod.registerVisibilityChangeCallback.name) {
                visibilityManager?.setCallback(callback)
            } else if (method == JsMethod.registerChatPushCallback.name) {
                chatPushManager?.register(callback, params)
            } else {
                jsBridgeListener?.onCall(method, callback, params)
            }
        }
        // The same handler object is shared by all names, so the branch inside must test the name.
        for (jsMethod in JsMethod.values()) {
            jsBridge?.registerMethod(jsMethod.name, call)
        }
    }

    /**
     * Reads the route callback fields as they are at construction time; the pay manager requires
     * an Activity context.
     */
    private fun initManagers() {
        mallPayManager = MallPayManager(context as Activity, MallPayManager.FROM.H5, this)
        paramsManager = H5ParamsManager(this)
        visibilityManager = WebViewVisibilityManager(this)
        val manager = H5RouteManager(this)
        manager.setPluginRouteCallback(pluginRouteCallback)
        manager.setBaseRouteCallback(baseRouteCallback)
        manager.setInnerRouteCallback(innerRouteCallback)
        routeManager = manager
        val pushManager = H5ChatPushManager()
        pushManager.setWebView(this)
        chatPushManager = pushManager
    }

    /**
     * A null result becomes a call with no argument, for example callback() instead of
     * callback({...}).
     */
    override fun callbackJS(callback: String, result: JSONObject?) {
        callJs(callback, result?.toString(), null)
    }

    /**
     * With dangerZoneFlag off, touches pass through normally. With it on, an ACTION_DOWN inside a
     * danger rect sets isDragging and turns off outer scrolling, and UP or CANCEL turns scrolling
     * back on. Only a drag that started in a zone reaches the WebView; other events return false
     * without calling super. For example, with touchOffsetY 100, a down at rawY 500 is tested at y
     * 400.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val childDispatch: Boolean
        if (!dangerZoneFlag) {
            return super.dispatchTouchEvent(event)
        }
        val action = event.action
        val rawX = event.rawX
        val rawY = event.rawY - touchOffsetY
        childDispatch = if (action == MotionEvent.ACTION_DOWN) {
            if (isInDangerZone(rawX, rawY)) {
                isDragging = true
                scrollController?.setScrollEnabled(false)
            }
            false
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollController?.setScrollEnabled(true)
            false
        } else {
            false
        }
        return if (isDragging) {
            // isDragging is cleared only on ACTION_UP, so after a CANCEL the next gesture is still
            // passed to the WebView.
            if (action == MotionEvent.ACTION_UP) {
                isDragging = false
            }
            super.dispatchTouchEvent(event)
        } else {
            childDispatch
        }
    }


    /**
     * Forwards each Chrome callback to chromeClient when one is set, and adds the prompt and
     * console routes into the bridge.
     */
    inner class WebChromeClientImpl : WebChromeClient() {
        override fun onCloseWindow(webview: WebView) {
            if (chromeClient != null) {
                chromeClient!!.onCloseWindow(webview)
            }
            super.onCloseWindow(webview)
        }

        /**
         * Trims characters at or below a space from both ends: the start moves forward to the
         * first visible character, then the end moves back. An all-blank message ends with start
         * past end and gives an empty string. A trimmed message shaped like a JSON object, such as
         * "  {\"a\":1} " becoming {"a":1}, is handed to the bridge as a call.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val charSequence = consoleMessage.message()
            var startPosition = 0
            var endPosition = charSequence.length - 1
            var findNonSpaceChar = false
            while (startPosition <= endPosition) {
                val currentChar = charSequence[if (findNonSpaceChar) endPosition else startPosition]
                val currentCharIsSpace = currentChar <= ' '
                if (!findNonSpaceChar) {
                    if (!currentCharIsSpace) {
                        findNonSpaceChar = true
                    } else {
                        startPosition++
                    }
                } else if (!currentCharIsSpace) {
                    break
                } else {
                    endPosition--
                }
            }
            val message = charSequence.subSequence(startPosition, endPosition + 1).toString()
            if (jsBridge != null && !TextUtils.isEmpty(message) && message.startsWith("{") && message.endsWith("}")) {
                jsBridge!!.handleJSCall(message)
            }
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            if (chromeClient != null) {
                chromeClient!!.onGeolocationPermissionsShowPrompt(origin, callback)
            }
        }

        /**
         * Without a delegate the alert is confirmed at once so the page does not wait; returning
         * true means no system dialog is shown.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            if (chromeClient != null) {
                chromeClient!!.onJsAlert(view, url, message, result)
            } else {
                result.confirm()
            }
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return super.onJsConfirm(view, url, message, result)
        }

        /**
         * Prompts starting with "MyApp:" go to the delegate, and all others are treated as bridge
         * calls. The result is always cancelled, so the page's prompt() returns null, and
         * returning true suppresses the dialog.
         */
        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            if (message.startsWith("MyApp:")) {
                if (chromeClient != null) {
                    chromeClient!!.onJsPrompt(view, url, message, defaultValue, result)
                }
            } else {
                if (jsBridge != null) {
                    jsBridge!!.handleJSCall(message)
                }
            }
            result.cancel()
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            super.onPermissionRequest(request)
            if (chromeClient != null) {
                chromeClient!!.onPermissionRequest(request)
            }
        }

        override fun onPermissionRequestCanceled(request: PermissionRequest) {
            super.onPermissionRequestCanceled(request)
            if (chromeClient != null) {
                chromeClient!!.onPermissionRequestCanceled(request)
            }
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            if (chromeClient != null) {
                chromeClient!!.onReceivedTitle(view, title)
            }
            super.onReceivedTitle(view, title)
        }

        /**
         * Returns false without a delegate, leaving the request to the WebView's default handling.
         */
        @JavascriptInterface
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            if (null != chromeClient) {
                return chromeClient!!.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
            return false
        }

        /**
         * These openFileChooser overloads only forward to the delegate and do nothing without one.
         */
        @JavascriptInterface
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
            if (null != chromeClient) {
                chromeClient!!.openFileChooser(uploadMsg)
            }
        }

        @JavascriptInterface
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            if (null != chromeClient) {
                chromeClient!!.openFileChooser(uploadMsg, acceptType)
            }
        }

        @JavascriptInterface
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?,
                                     capture: String?) {
            if (null != chromeClient) {
                chromeClient!!.openFileChooser(uploadMsg, acceptType, capture)
            }
        }
    }

    /**
     * Calls super first and then forwards to webViewClient when set, except where noted below.
     */
    inner class WebViewClientImpl : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        /**
         * Interfaces from addInterface are added again after the delegate has seen the finished
         * page.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (webViewClient != null) {
                webViewClient!!.onPageFinished(view, url)
            }
            injectJsInterfaces(view)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (webViewClient != null) {
                webViewClient!!.onPageStarted(view, url, favicon)
            }
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (webViewClient != null) {
                webViewClient!!.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (webViewClient != null) {
                webViewClient!!.onReceivedHttpError(view, request, errorResponse)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            if (webViewClient != null) {
                webViewClient!!.onReceivedSslError(view, handler, error)
            }
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            if (webViewClient != null) {
                webViewClient!!.onRenderProcessGone(view, detail)
            }
            return super.onRenderProcessGone(view, detail)
        }

        /**
         * A non-null response from the delegate wins; otherwise default loading applies.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            var response: WebResourceResponse? = null
            if (webViewClient != null) {
                response = webViewClient!!.shouldInterceptRequest(view, request)
            }
            if (response != null) {
                return response
            }
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * tel: links go to the dialer. URLs that are rejected by the list or are not http(s) are
         * opened through JumpUtils, and the activity closes if isCloseActivity is true. Allowed
         * URLs get a network type parameter and are offered to the delegate, while super still
         * receives the URL without that parameter. Any exception falls back to default loading.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                if (null != url && url.startsWith("tel:")) {
                    JumpUtils.H5Inner.callPhone(AppEnvLite.getContext(), url)
                    return true
                }

                // A null blackWhiteList makes the check differ from true, so the URL is treated as
                // not allowed.
                if (blackWhiteList?.isAllowed(url) != true || null == url || !url.startsWith("https://") && !url.startsWith("http://")) {
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url)
                    if (isCloseActivity == true) {
                        closeActivity()
                    }
                    return true
                } else {
                    val map = HashMap<String, String>()
                    map["network"] = WSUtil.getNetWorkType(AppEnvLite.getContext())
                    val addUrl = JumpUtils.H5Inner.appendParams(url, map)
                    return if (webViewClient != null && webViewClient!!.shouldOverrideUrlLoading(view, addUrl)) {
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            return super.shouldInterceptRequest(view, url)
        }
    }

    /**
     * Logs the call and posts the evaluation to the UI thread, since WebView methods must run
     * there, so this can be called from any thread.
     */
    fun callJs(callback: String, params: String?, callback2: ValueCallback<String>?) {
        LogManagerLite.getInstance().logMessage("HJWebView", "callbackJSWithResultCallBack--callback:$callback ,result:$params ,valueCallback:$callback2")
        val webview = this
        ThreadUtils.runOnUiThread { evaluateJsCallback(callback, params, webview, callback2) }
    }

    /**
     * Syncs cookies for the URL first. It returns true only for an allowed http, https or bralefen
     * URL. A supported scheme that the list rejects is opened through JumpUtils and the activity
     * finishes; any other scheme shows a toast. Empty input returns false.
     */
    private fun handleUrl(url: String?): Boolean? {
        if (!TextUtils.isEmpty(url)) {
            CookieUtils.syncCookiesWithDomain(context, url, cookieDomain, HttpUtils.getCookies(url))
            if (url!!.startsWith("https://") || url.startsWith("http://") || url.startsWith("bralefen://")) {
                val resultIntercept = blackWhiteList?.isAllowed(url) == true
                if (resultIntercept) {
                    return true
                } else {
                    JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url)
                    closeActivity()
                }
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.url_not_supported))
            }
        }
        return false
    }

    /**
     * Anything containing about:blank skips cookie sync and filtering. Other URLs load, and are
     * counted as a load event, only when handleUrl approves them.
     */
    override fun loadUrl(url: String) {
        if (url.contains("about:blank")) {
            super.loadUrl(url)
            return
        }
        if (handleUrl(url) == true) {
            super.loadUrl(url)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", url)
        }
    }

    /**
     * Subscription follows window attachment so events reach only a view that is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBusManager.getInstance().eventBus.isRegistered(this)) {
            EventBusManager.getInstance().eventBus.unregister(this)
        }
    }

    /**
     * Runs on the main thread and passes the push type and data to chatPushManager, which is set
     * up for the page through registerChatPushCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: H5ChatPushEvent) {
        if (chatPushManager != null) {
            chatPushManager!!.pushMessage(event.pushType, event.pushData)
        }
    }

    /**
     * Runs the same teardown as ON_DESTROY, for hosts that are not a ComponentActivity; the view
     * cannot be used afterwards.
     */
    fun release() {
        onDestroy()
    }

    /**
     * Returns this view so setup calls can be chained.
     */
    fun setWebClient(webViewClient: HJWebViewClient): HJWebView {
        this.webViewClient = webViewClient
        return this
    }

    fun attachTo(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): HJWebView {
        parent.addView(this, layoutParams)
        return this
    }

    /**
     * Adds the interface now and records it, so injectJsInterfaces can add it again after every
     * page load.
     */
    fun addInterface(instance: Any, name: String): HJWebView {
        javaInterfaces.add(HJJavaInterface(instance, name))
        addJavascriptInterface(instance, name)
        return this
    }

    @SuppressLint("JavascriptInterface")
    fun injectJsInterfaces(webView: WebView?) {
        for (hjji in javaInterfaces) {
            webView?.addJavascriptInterface(hjji.javaScriptInterface, hjji.javaScriptName)
        }

    }
}
