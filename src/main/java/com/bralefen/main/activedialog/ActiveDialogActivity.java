/*
 * Hosts a web page in a full-screen, dialog-like activity. onCreate reads the URL and options from
 * the intent extras and the URL's query, and finishes at once when there is no network. Otherwise
 * initView sizes the layout, builds the web view with its JS bridge methods and loads the page
 * through loadPageUrl. Page and error callbacks toggle the loading views, pass errors to the
 * host-replacement helper and, when a uniqueId is present, report each tracked pop event at most
 * once per kind. Backdrop and close-button taps finish the activity, and onDestroy reports the
 * close with closeType, which any navigation or bridge click notice switches from the direct to
 * the default value.
 */
package com.bralefen.main.activedialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseJsBridgeActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.disturb.DialogDisturbWatcher;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.H5Utils;
import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptCallBack;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface;
import com.bralefen.h5plugin.utils.H5HostReplace;
import com.bralefen.h5plugin.utils.H5WhiteBlack;
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost;
import com.bralefen.main.activedialog.manager.ActiveDialogNet;
import com.bralefen.main.activedialog.manager.ActiveDialogPopManager;
import com.bralefen.main.exploretag.hot.active.FollowDialogManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.webview.CommonWebView;
import com.bralefen.webview.SonicHelper;
import com.bralefen.webview.SonicWebView;
import com.bralefen.webview.WebViewGoneInfo;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.huajiaostates.WSUtil;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opened by this router path; the intent extras read in parseIntentParams ("URL", "extendsData",
 * "h5token", "slotId", "uniqueId", "popType", "scene", "extra_finish_live_end") are its inputs.
 */
@Route(path = "/activity/h5dialog")
public class ActiveDialogActivity extends BaseJsBridgeActivity implements View.OnClickListener, WeakHandler.IHandler {
    public static final String LOG_TAG = ActiveDialogActivity.class.getName();

    /**
     * Starts as the "URL" extra and gains a network parameter and host replacement in initView.
     * Each allowed in-page navigation in shouldOverrideUrlLoading overwrites it, so later tracking
     * and the error fallback use the last allowed URL.
     */
    public String url;
    /**
     * Passed unchanged to the default JS call object so the page can read it through the bridge.
     */
    private String extendsData;

    /**
     * Built from sonicWebView in initView and stays null until then, which is why the cookie and
     * JS callbacks check it before use.
     */
    private CommonWebView webView;
    private SonicWebView sonicWebView;
    private View rootLayout;        //根页面，点击可finish
    private Button closeButton;
    private RelativeLayout contentLayout;
    private RelativeLayout loadingLayout;
    private Button loadingCloseButton;

    /**
     * The two close-type codes reported by onDestroy: 1 means closed without interacting, 0 means
     * the page was used first.
     */
    private int directCloseType = 1;
    private int defaultCloseType = 0;
    /**
     * Starts as the direct code and only ever moves to the default code, through navigation, the
     * popupClickNotice bridge method or an "action" prompt. Nothing sets it back.
     */
    private int closeType = directCloseType;
    private DefaultJSCall jsCall = null;

    /**
     * Set only when the URL query has hideClose=1 or hideClose=true. It also makes the layout fill
     * the screen and turns on the delayed loading layout.
     */
    private boolean hideClose = false;      //直接显示webview，没有弹框
    private boolean dimBackground = true;       //默认显示背景
    /**
     * Bound to the main looper so message 1000, which reveals loadingLayout, runs on the UI
     * thread.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * hostReplace rewrites the page URL, intercepts requests and reacts to load errors.
     * standbyHost is both its input and a JS interface, so both must stay per instance.
     */
    private H5HostReplace hostReplace = new H5HostReplace();
    private H5StandbyHost standbyHost = new H5StandbyHost();
    private HJJavaScriptInterface jsInterface = new HJJavaScriptInterface();

    /**
     * Both default to empty strings. A non-empty uniqueId, from the intent or the URL, is what
     * turns on trackingEnabled.
     */
    private String slotId = "";
    private String uniqueId = "";
    private String popType;
    private boolean trackingEnabled = false;
    private String h5token;//携带h5token写入cookies
    /**
     * When true, the activity subscribes to FinishDialogBean events and closes itself when one
     * asks to finish.
     */
    private boolean finishLiveEnd;

    /**
     * One-shot guards, so a reload or several failures still report each of these tracking events
     * at most once per activity.
     */
    private boolean pageFinishedReported = false;
    private boolean pageStartedReported = false;
    private boolean errorReported = false;
    private boolean httpErrorReported = false;
    private boolean sslErrorReported = false;
    private boolean forbidClose = false;    //禁止返回键关闭弹窗

    private void loadPageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String domain = HttpUtils.getDomain(url);
            CookieUtils.syncCookiesWithDomain(ActiveDialogActivity.this, url, h5token, domain);
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("bralefen://")) {
                if (H5WhiteBlack.Companion.getInstanceLazy().isAllowedUrl(url)) {
                    // When the web view builder returned null, initView has already returned, so
                    // in practice this guard only keeps a late call from failing.
                    if (sonicWebView != null) {
                        sonicWebView.loadUrl(url);

                        //动态弹框：start load webview
                        if (trackingEnabled) {
                            ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_start_load", slotId, popType, url);
                        }

                        // Counted for every load, whether or not pop tracking is enabled.
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", url);
                    }
                } else {
                    //动态弹框：url is not allow
                    if (trackingEnabled) {
                        ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_error,Url not allow", slotId, popType, url);
                    }

                    JumpUtils.H5Inner.openExternal(AppEnvLite.getContext(), url);
                    finish();
                }
            } else {
                //动态弹框：url is illegal
                if (trackingEnabled) {
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_error,Url is illegal", slotId, popType, url);
                }

                ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.url_illegal));
                finish();
            }
        }
    }

    /**
     * 增加网络状态参数
     */
    private String addNetworkParam(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("network", WSUtil.getNetworkType(AppEnvLite.getContext()));
        url = JumpUtils.H5Inner.appendQueryParams(url, params);
        return url;
    }

    /**
     * Reads the "height" query value. Missing, empty or unparsable values give 0, which
     * updateLayoutSize treats as "no height, use a square". Callers reach it only with a non-empty
     * url.
     */
    private float getHeightParam() {
        String height = Uri.parse(url).getQueryParameter("height");
        return !TextUtils.isEmpty(height) ? NumberUtils.parseFloat(height, 0f) : 0f;
    }

    /**
     * URL query values are read first and the intent extras afterwards, so an extra for uniqueId
     * or popType wins over the query. Any exception is swallowed, leaving whichever fields were
     * already set.
     */
    private void parseIntentParams() {
        try {
            url = getIntent().getStringExtra("URL");
            extendsData = getIntent().getStringExtra("extendsData");
            if (getIntent().hasExtra("h5token")) {
                h5token = getIntent().getStringExtra("h5token");
            }
            if (getIntent().hasExtra("extra_finish_live_end")) {
                finishLiveEnd = getIntent().getBooleanExtra("extra_finish_live_end", false);
            }
            if (url != null) {
                Uri uri = Uri.parse(url);
                // The contains check is a plain substring test. If "hideClose" appears only in the
                // path, getQueryParameter returns null and hideClose stays false.
                if (url.contains("hideClose")) {
                    String isHideClose = uri.getQueryParameter("hideClose");
                    if (TextUtils.equals(isHideClose, "1") || TextUtils.equals(isHideClose, "true")) {
                        hideClose = true;
                    } else {
                        hideClose = false;
                    }
                }
                if (url.contains("uniqueId")) {
                    uniqueId = uri.getQueryParameter("uniqueId");
                }
                if (url.contains("popType")) {
                    popType = uri.getQueryParameter("popType");
                }
            }

            // forbidClose follows the same "1"/"true" rule. It only blocks the back key and the
            // page's window.close(); the close buttons and the backdrop still finish the activity.
            if(url != null && url.contains("forbidClose")){
                String isForbidClose = Uri.parse(url).getQueryParameter("forbidClose");
                if (TextUtils.equals(isForbidClose, "1") || TextUtils.equals(isForbidClose, "true")) {
                    forbidClose = true;
                } else {
                    forbidClose = false;
                }
            }

            if (getIntent().hasExtra("slotId")) {
                slotId = getIntent().getStringExtra("slotId");
            }

            // Intent extras override the uniqueId and popType taken from the URL query above.
            if (getIntent().hasExtra("uniqueId")) {
                uniqueId = getIntent().getStringExtra("uniqueId");
            }

            if (getIntent().hasExtra("popType")) {
                popType = getIntent().getStringExtra("popType");
            }

            // Example: with no uniqueId extra and no uniqueId in the query, uniqueId stays "" and
            // no popup_* tracking events are sent.
            if (!TextUtils.isEmpty(uniqueId)) {
                trackingEnabled = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs after initView. Only bgDim=0 or bgDim=false clears the window dim; any other value, or
     * no bgDim, keeps the default dimmed backdrop.
     */
    private void applyDimAmount() {
        try {
            if (url != null && url.contains("bgDim")) {
                String bgDim = Uri.parse(url).getQueryParameter("bgDim");
                if (TextUtils.equals(bgDim, "0") || TextUtils.equals(bgDim, "false")) {
                    dimBackground = false;
                }
            }

            if (!dimBackground) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.dimAmount = 0.f;
                getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In hideClose mode the root and content views both take the full screen size. Otherwise the
     * root covers the screen and the content box is derived from the height query value and the
     * orientation. It is also called from onConfigurationChanged, so it must only reuse the layout
     * params already set.
     */
    private void updateLayoutSize() {
        if (hideClose) {
            //need to match_parent
            ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
            int screen_w = DisplayUtils.getScreenWidth();
            int screen_h = DisplayUtils.getScreenHeight();
            rootParams.width = screen_w;
            rootParams.height = screen_h;
            rootLayout.setLayoutParams(rootParams);

            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            contentParams.width = screen_w;
            contentParams.height = screen_h;
            contentLayout.setLayoutParams(contentParams);
            return;
        }

        float height = getHeightParam();
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        int root_w = DisplayUtils.getScreenWidth();
        int root_h = DisplayUtils.getScreenHeight();
        int w;
        int h;
        // Landscape example: screen width 2400 gives root_w 1800 and root_h 2400. With height=582,
        // w = (int)(1800 * (291 / 582.0)) = 900 and h = 1800. With no height the box is 1800 by
        // 1800. The division is in float because height is a float.
        if (Utils.isLandscape(this)) {
            root_w = DisplayUtils.getScreenWidth() * 3 / 4;
            root_h = DisplayUtils.getScreenWidth();
            if (height > 0.1) {
                w = (int) (root_w * (291 / height));
                h = root_w;
            } else {
                w = root_w;
                h = w;
            }
        } else if (height > 0.1) {
            h = (int) (root_w * ((height) / (375.f)));
            w = root_w;
        } else {
            w = root_w;
            h = w;
        }

        rootParams.width = root_w;
        rootParams.height = root_h;

        rootLayout.setLayoutParams(rootParams);

        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.width = w;
        params.height = h;
        contentLayout.setLayoutParams(params);

    }

    /**
     * An empty URL shows a toast, tracks the error and finishes. Otherwise the URL is rewritten
     * before the views, cookies and web view use it. The bridge, clients and JS interfaces are all
     * attached before loadPageUrl starts the first load, so early page callbacks are not lost.
     */
    private void initView() {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.url_empty));
            //动态弹框：url is null
            if (trackingEnabled) {
                ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_error,Url is null", slotId, popType, url);
            }
            finish();
            return;
        }

        // The network parameter is added before host replacement, so the replacement sees the
        // final query string.
        url = addNetworkParam(url);
        url = hostReplace.replaceUrl(url, standbyHost);
        rootLayout = findViewById(com.qihoo.qchatkit.R.id.root_layout);
        rootLayout.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_webview);

        updateLayoutSize();

        closeButton = (Button) findViewById(R.id.btn_close);
        // In landscape the close button's top margin is reset to zero; dip2px(0) is 0 pixels.
        if (Utils.isLandscape(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
            lp.setMargins(0, DisplayUtils.dip2px(0.f), 0, 0);
            closeButton.setLayoutParams(lp);
        }
        closeButton.setOnClickListener(this);

        String domain = HttpUtils.getDomain(url);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingCloseButton = (Button) findViewById(R.id.btn_close_loading);
        loadingCloseButton.setOnClickListener(this);

        // Besides hiding the close button, this replaces the content view's params with
        // MATCH_PARENT, in place of the explicit screen size just set by updateLayoutSize.
        if (hideClose) {
            if (closeButton != null) {
                closeButton.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(params);
        }

        CookieUtils.syncCookiesWithDomain(ActiveDialogActivity.this, url, h5token, domain);

        sonicWebView = SonicHelper.getInstance(this).buildSonic(url);
        // If the builder returns null, setup stops here. No bridge is installed and nothing loads,
        // but the activity stays open with its close controls.
        if(sonicWebView == null) {
            return;
        }

        jsCall = new DefaultJSCall("H5Inner");
        jsCall.setExtendsData(extendsData);
        // The map comes from the base class; popupClickNotice is added here because its handler
        // changes this activity's closeType.
        HashMap<String, IJSBridgeMethod> jsMap = getJSBridgeMethods();

        jsMap.put("popupClickNotice", popupClickNoticeMethod);

        sonicWebView
                .setUserAgent(HttpUtils.getUserAgent())
                .setJSBridgeMethod(jsMap)
                .addJavascriptInterface(standbyHost, H5StandbyHost.getInterfaceName())
                .addJavascriptInterface(jsInterface, HJJavaScriptInterface.getInterfaceName())
                .setJSBridgeDefaultJSCall(jsCall);

        webView = sonicWebView.buildWebView(this);
        // The cross-site flag is applied to the web view's third-party cookie setting. The work is
        // posted to the UI thread because it touches the web view; a null flag or a not-yet-built
        // web view is ignored.
        standbyHost.setCrossSite((Boolean crossSite) -> {
            JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                @Override
                public void onComplete(Object result) {
                    if (webView != null && crossSite != null) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, crossSite);
                    }
                }
            });
            return null;
        });

        // JS callbacks with an empty name or null data are dropped. The rest are posted to the UI
        // thread, where invokeCallback checks webView again.
        jsInterface.setJsCallback(new HJJavaScriptCallBack() {
            private void invokeCallback(String callback, JSONObject data) {
                if(webView != null) {
                    webView.callbackJS(callback, data);
                }
            }

            @Override
            public void callbackJS(@Nullable String callback, @Nullable JSONObject data) {
                if(!TextUtils.isEmpty(callback) && data != null) {
                    ThreadUtils.runOnUiThread(() -> invokeCallback(callback, data));
                }
            }
        });

        initJSBridge(webView);
        ViewUtils.initWebView(webView);
        contentLayout.addView(webView, -1, -1);

        sonicWebView.setSonicWebChromeClient(chromeClient);
        sonicWebView.setSonicClient(new SonicWebView.SonicClient() {
            @Override
            public void onPageFinished(SonicWebView sonicWebView, WebView view, String url) {
                LivingLog.debug(LOG_TAG, "onPageFinished ");
                //页面加载完成，关闭 loading view
                findViewById(R.id.yiqi_loading).setVisibility(View.GONE);

                //动态弹框：page finished
                if (trackingEnabled == true && !pageFinishedReported) {
                    pageFinishedReported = true;
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_page_finished", slotId, popType, url);
                }

                if (hideClose) {
                    if (handler != null) {
                        handler.removeMessages(1000);
                    }

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                // Each finished URL is passed to hostReplace.reportHostError.
                hostReplace.reportHostError(url);

            }


            @Override
            public void onPageStarted(SonicWebView sonicWebView, WebView view, String url, Bitmap favicon) {
                findViewById(R.id.yiqi_loading).setVisibility(View.VISIBLE);

                //动态弹框：popup page started
                if (trackingEnabled && !pageStartedReported) {
                    pageStartedReported = true;
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_page_started", slotId, popType, url);
                }

                if (hideClose && handler != null) {
                    handler.sendEmptyMessageDelayed(1000, 2 * 1000);
                }
            }


            @Override
            public void onReceivedError(SonicWebView sonicWebView, WebView view, int errorCode, String description, String failingUrl) {
                LivingLog.debug(LOG_TAG, "onReceivedError code=" + errorCode + ",desc=" + description);
                hostReplace.onReceivedError(view, errorCode, failingUrl);

                //动态弹框：error code 及 描述
                if (trackingEnabled && !errorReported) {
                    errorReported = true;
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_error,code:" + errorCode + ",desc:" + description, slotId, popType, ActiveDialogActivity.this.url);
                }

                if (errorCode == android.webkit.WebViewClient.ERROR_HOST_LOOKUP
                        || errorCode == android.webkit.WebViewClient.ERROR_CONNECT
                        || errorCode == android.webkit.WebViewClient.ERROR_TIMEOUT) {
                    ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.network_error));
                } else {
                    Uri uri = Uri.parse(ActiveDialogActivity.this.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.load_error));
                }
                findViewById(R.id.yiqi_loading).setVisibility(View.GONE);

                String location = "";
                if (view != null) {
                    location = view.getUrl();
                }
                WarningReportService.INSTANCE.reportWebViewError(ActiveDialogActivity.class.getName(), failingUrl, errorCode, description, location);
            }

            @Override
            public void onReceivedHttpError(SonicWebView sonicWebView, WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    hostReplace.onReceivedHttpError(view, errorResponse);
                    String location = "";
                    if (view != null) {
                        location = view.getUrl();
                    }
                    WarningReportService.INSTANCE.reportWebViewError(ActiveDialogActivity.class.getName(), request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), location);
                }

                //动态弹框：error http 及 描述
                if (trackingEnabled && !httpErrorReported) {
                    httpErrorReported = true;
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_http_error,desc:" + errorResponse.getStatusCode(), slotId, popType, ActiveDialogActivity.this.url);
                }

            }

            @Override
            public void onReceivedSslError(SonicWebView sonicWebView, WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null && error != null) {
                    hostReplace.onReceivedSslError(view, error);
                    String url = error.getUrl();
                    String description = error.toString();
                    String location = "";
                    if (view != null) {
                        location = view.getUrl();
                    }
                    WarningReportService.INSTANCE.reportWebViewError(ActiveDialogActivity.class.getName(), url, -1, description, location);
                }

                //动态弹框：error ssl 及 描述
                if (trackingEnabled && !sslErrorReported) {
                    sslErrorReported = true;
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_received_ssl_error,desc:" + error.toString(), slotId, popType, ActiveDialogActivity.this.url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return hostReplace.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(SonicWebView sonicWebView, WebView view, String url) {
                closeType = defaultCloseType;
                LivingLog.debug(LOG_TAG, "shouldOverrideUrlLoading url = " + url + ", directClose: " + (closeType == directCloseType));

                if (!TextUtils.isEmpty(url) && url.startsWith("bralefen://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();
                    return true;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("network", WSUtil.getNetworkType(AppEnvLite.getContext()));
                url = JumpUtils.H5Inner.appendQueryParams(url, params);
                if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("bralefen://")) {
                    if (H5WhiteBlack.Companion.getInstanceLazy().isAllowedUrl(url)) {
                        ActiveDialogActivity.this.url = url;
                        if (hostReplace.interceptLoadUrl(null, view, url)) {
                            return true;
                        }
                        return false;
                    } else {
                        JumpUtils.H5Inner.openExternal(AppEnvLite.getContext(), url);
                        finish();
                        return true;
                    }
                } else if (!url.startsWith("mailto:")) {
                    ToastUtils.showToast(ActiveDialogActivity.this, StringUtils.getString(R.string.url_illegal));
                    UserHttpManager.getInstance();
                    UserHttpManager.reportInvalidH5Url(ActiveDialogActivity.this.url, url);
                }
                return true;
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone", WebViewGoneInfo.getMap("ActiveDialogActivity", detail.didCrash(), url));
                    LogManager.getInstance2().i("webview", "ActiveDialogActivity onRenderProcessGone " + (detail != null ? detail.didCrash() + "" : " null"));
                }
                finish();
                return H5Utils.INSTANCE.isRenderGoneHandled();
            }
        });

        loadPageUrl(url);
    }

    /**
     * File chooser and permission callbacks are left empty. Only alerts, prompts, window close and
     * title logging have behaviour.
     */
    private SonicWebView.SonicWebChromeClient chromeClient = new SonicWebView.SonicWebChromeClient() {

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String AcceptType) {
            openFileChooser(uploadFile, AcceptType, "");
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {


        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
        }

        @Override
        @TargetApi(21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        /**
         * 显示Alert提示框
         */
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, final JsResult result) {
            if (isFinishing()) {
                return true;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(ActiveDialogActivity.this);
            builder.setTitle(StringUtils.getString(R.string.alert_title)).setMessage(message)
                    .setPositiveButton(StringUtils.getString(com.qihoo.qchatkit.R.string.comfirm), null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.icon_alert);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onCloseWindow(WebView view) {
            LivingLog.debug(LOG_TAG, "onCloseWindow");
            onBackPressed();
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, JsPromptResult result) {
            result.confirm();
            if (message.startsWith("MyApp:")) {
                if (!TextUtils.isEmpty(message)) {
                    String jsonStr = "";
                    if (message.length() > 6) {
                        jsonStr = message.substring(6, message.length());
                    }
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            if (json.isNull("func")) {
                                return true;
                            }
                            String func = json.getString("func");
                            if (TextUtils.isEmpty(func)) {
                                return true;
                            }
                            if (func.equals("callShare")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("callShareTo")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("follow")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("login")) {
                                return true;
                            } else if (func.equals("zhima")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("forceFinish")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                                JSONArray array = json.getJSONArray("args");
                                if (array == null) {
                                    return true;
                                }
                                int length = array.length();

                            } else if (func.equals("reloadUrl")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("showMyIncome")) {
                                return true;
                            } else if (func.equals("PageLoaded")) {
                                return true;
                            } else if (func.equals("activeFollow")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                                // args must be a JSON array with at least one element. Its first
                                // string is the uid, and an empty uid does nothing.
                                JSONArray array = json.getJSONArray("args");
                                if (array == null || array.length() < 1) {
                                    return true;
                                }
                                String uid = array.getString(0);
                                if (!TextUtils.isEmpty(uid)) {
                                    FollowDialogManager.getInstance().follow(ActiveDialogActivity.this, 1, uid);

                                    // After the follow request, the uid is posted on the event bus
                                    // as a UserBean.
                                    UserBean bean = new UserBean(48);
                                    bean.mUserId = uid;
                                    EventBusManager.getInstance().getBus().post(bean);
                                }
                            } else if (func.equals("auth")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("activeFollowCancel")) {
                                if (json.isNull("args")) {
                                    return true;
                                }
                            } else if (func.equals("modifyUser")) {
                                return true;
                            } else if (func.equals("action")) {
                                // An "action" call counts as an interaction, so the close is
                                // reported with the default type.
                                closeType = defaultCloseType;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LivingLog.debug(LOG_TAG, "onReceivedTitle: title=" + title);
        }
    };

    /**
     * True by default. The enableAutoDismissOnClick bridge method sets it from "enable" via
     * optBoolean, which gives false when the key is missing. So a call without "enable" also stops
     * backdrop taps from closing the dialog.
     */
    boolean autoDismissOnClick = true;
    private IJSBridgeMethod enableAutoDismissMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String action, String callback, JSONObject json) {
            if (json != null) {
                try {
                    autoDismissOnClick = json.optBoolean("enable");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Registered in initView under "popupClickNotice". A call only switches closeType to default;
     * the action, callback and payload are ignored.
     */
    private IJSBridgeMethod popupClickNoticeMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String action, String callback, JSONObject json) {
            LivingLog.debug(LOG_TAG, "method_JSPopupClickNotice");
            closeType = defaultCloseType;
        }
    };


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(forbidClose){
            return;
        }

        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.qihoo.qchatkit.R.id.root_layout:
                if (autoDismissOnClick) {
                    finish();

                    //动态弹框：click rootLayout
                    if (trackingEnabled) {
                        ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_click_close_layout_dialog", slotId, popType, url);
                    }
                }
                break;
            case R.id.btn_close:
                finish();

                //动态弹框：click close
                if (trackingEnabled) {
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_click_close_dialog", slotId, popType, url);
                }
                break;
            case R.id.btn_close_loading:
                finish();

                if (trackingEnabled) {
                    ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_click_close_loading_dialog", slotId, popType, url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!TextUtils.isEmpty(url)) {
            updateLayoutSize();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", true);
        showSnakBar(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        parseIntentParams();
        //动态弹框：check net
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            if (trackingEnabled) {
                ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_error_without_network", slotId, popType, url);
            }
            finish();
            ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", false);
            return;
        }

        setContentView(R.layout.activity_active_dialog);
        initView();
        applyDimAmount();
        if (finishLiveEnd && !EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeMessages(1000);
        }

        if (sonicWebView != null) {
            sonicWebView.onDestroy();
        }

        if (finishLiveEnd && EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
        //上报日志
        if (!TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(uniqueId)) {
            ActiveDialogNet.reportClose(closeType, slotId, uniqueId, popType);
            ActiveDialogPopManager.INSTANCE.getCenterShowing().set(false);
        } else if (!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(popType)) {
            ActiveDialogNet.reportClose(closeType, "", uniqueId, popType);
            ActiveDialogPopManager.INSTANCE.getCenterShowing().set(false);
        }
        DialogDisturbWatcher.getInstance().onDialogDismiss(this.hashCode());


        //动态弹框：destroy
        if (trackingEnabled) {
            ActiveDialogPopManager.INSTANCE.trackPopEventByUniqueId(uniqueId, "popup_dialog_destroyed", slotId, popType, url);
            ActiveDialogPopManager.INSTANCE.reportPopAction(uniqueId, slotId, popType);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean bean) {
        if (finishLiveEnd && bean != null && bean.finish) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onResume", true);
        super.onResume();
        String domain = HttpUtils.getDomain(url);
        CookieUtils.syncCookiesWithDomain(ActiveDialogActivity.this, url, h5token, domain);

        DialogDisturbWatcher.getInstance().onDialogShow(this.hashCode());
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onResume", false);
    }

    @Override
    protected HashMap<String, Object> getJSBridgeParams() {
        HashMap<String, Object> jsBridgeParam = new HashMap<>();
        try {
            jsBridgeParam.put("scene", getIntent().getStringExtra("scene"));
        } catch (Exception e) {

        }
        return jsBridgeParam;
    }

    @Override
    protected void addJSBridgeMethods(HashMap<String, IJSBridgeMethod> map) {
        map.put("enableAutoDismissOnClick", enableAutoDismissMethod);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.activedialog.ActiveDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
