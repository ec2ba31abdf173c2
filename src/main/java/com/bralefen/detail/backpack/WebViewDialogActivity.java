/*
 * Shows a web page inside a dialog-style activity with rounded corners, sized by optional width
 * and height extras given in dp. onCreate checks the network, reads the corner radius, sets the
 * layout and calls initView. initView reads the intent extras, appends a network parameter,
 * rewrites the host through hostReplace, builds the SonicWebView and its RoundCornerWebView, wires
 * the JavaScript interfaces and a SonicClient, then calls openUrl. openUrl and the http/https
 * branch of shouldOverrideUrlLoading both check the scheme and the H5WhiteBlack allow list, and
 * hand rejected URLs to JumpUtils.H5Inner.jumpUrl before closing. Cookies are synced for the url
 * field when the page opens and again on every resume.
 */
package com.bralefen.detail.backpack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.LogManager;
import com.bralefen.base.BaseJsBridgeActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.H5Utils;
import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface;
import com.bralefen.h5plugin.utils.H5HostReplace;
import com.bralefen.h5plugin.utils.H5WhiteBlack;
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.webview.RoundCornerWebView;
import com.bralefen.webview.SonicHelper;
import com.bralefen.webview.SonicWebView;
import com.bralefen.webview.WebViewGoneInfo;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.huajiaostates.WSUtil;
import com.kailintv.xiaotuailiao.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * 圆角 H5 弹窗页面
 */
@Route(path = "/activity/h5rounddialog")
public class WebViewDialogActivity extends BaseJsBridgeActivity implements View.OnClickListener {
    /**
     * Used as the log tag and as the source name in every WarningReportService report.
     */
    public static final String TAG = WebViewDialogActivity.class.getName();
    /**
     * Holds the current page URL. initView sets it after the network parameter and host rewrite,
     * and shouldOverrideUrlLoading replaces it on allowed navigations. onResume cookie sync, the
     * render-gone event and onReceivedError's external view intent all read it.
     */
    public String url;
    /**
     * Set only when the intent carries an h5token extra; otherwise it stays null when passed to
     * cookie sync.
     */
    private String h5Token;
    /**
     * Width and height are dp values from the extras. The default 0 keeps the layout's own size,
     * because both must be positive to resize.
     */
    private int width;
    private int height;
    /**
     * Null when buildSonic returns null, and again after onDestroy.
     */
    private SonicWebView sonicWebView;
    private RoundCornerWebView webView;
    private ViewGroup container;
    /**
     * Rewrites the starting URL, intercepts requests and loads, and is told of every page, HTTP
     * and SSL error. It works with the same standbyHost that the page reaches as a JavaScript
     * interface.
     */
    private H5HostReplace hostReplace = new H5HostReplace();
    /**
     * Pixel radius read in onCreate before initView, so all four web view corners get the same
     * value.
     */
    private int cornerRadius;
    private H5StandbyHost standbyHost = new H5StandbyHost();
    /**
     * Replies from this interface reach the page through postCallback.
     */
    private HJJavaScriptInterface jsInterface = new HJJavaScriptInterface();

    private void syncCookieForUrl(String url) {
        // No sync happens for an empty URL or one the allow list rejects. Otherwise the domain
        // from HttpUtils.getDomain and h5Token are passed to CookieUtils.
        if (!TextUtils.isEmpty(url) && H5WhiteBlack.Companion.getInstanceLazy().isAllowedUrl(url)) {
            String domain = HttpUtils.getDomain(url);
            CookieUtils.syncCookiesWithDomain(this, url, h5Token, domain);
        }
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Cookies are synced before the scheme and allow-list checks, so they are in place
            // before loadUrl is called.
            syncCookieForUrl(url);
            // Only http, https and bralefen URLs are loaded here. Any other scheme only gets a
            // toast.
            if (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("bralefen://")) {
                if (H5WhiteBlack.Companion.getInstanceLazy().isAllowedUrl(url)) {
                    // Nothing loads if buildSonic returned null. Each load also records a
                    // WebViewLoadTimes event with the URL.
                    if (sonicWebView != null) {
                        sonicWebView.loadUrl(url);
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", url);
                    }
                } else {
                    // A URL the allow list rejects is opened elsewhere through JumpUtils.H5Inner
                    // and this dialog closes.
                    JumpUtils.H5Inner.jumpUrl(AppEnvLite.getContext(), url);
                    finish();
                }
            } else {
                ToastUtils.showToast(this, StringUtils.getString(R.string.d8a));
            }
        }
    }

    private String addNetworkParam(String url) {
        // Adds a "network" entry holding WSUtil's network type to the URL.
        // shouldOverrideUrlLoading repeats the same step inline.
        Map<String, String> paramsMap = new HashMap<>();
        String netState = WSUtil.getNetworkType(AppEnvLite.getContext());
        paramsMap.put("network", netState);
        return JumpUtils.H5Inner.appendParams(url, paramsMap);
    }

    private void postCallback(final String callback, final JSONObject callParams) {
        // The call is dropped when there is no callback name or the params are null.
        if (TextUtils.isEmpty(callback) || callParams == null) {
            return;
        }

        // Posts to the main thread, where WebView methods must run.
        ThreadUtils.runOnMain(() ->
                callbackJs(callback, callParams));
    }
    private void callbackJs(String callback, JSONObject callParams) {
        // webView stays null if buildSonic failed, so the callback is then ignored.
        if (webView != null) {
            webView.callbackJS(callback, callParams);
        }
    }
    private void initView() {
        // A failure while reading extras is swallowed, leaving the fields at their defaults (null
        // URL, zero size). The empty-URL check below then ends the activity.
        try {
            url = getIntent().getStringExtra("URL");
            if (getIntent().hasExtra("h5token")) {
                h5Token = getIntent().getStringExtra("h5token");
            }
            width = getIntent().getIntExtra("width", 0);
            height = getIntent().getIntExtra("height", 0);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.d88));
            finish();
            // Returns before any view is found or built, so sonicWebView and webView stay null.
            return;
        }

        // The network parameter is added before the host rewrite, so the rewritten URL keeps it.
        url = addNetworkParam(url);
        url = hostReplace.replaceUrl(url, standbyHost);
        container = findViewById(R.id.f2t);
        // For example, width 300 and height 400 are converted by dip2px into pixel sizes for the
        // container; if either is 0 the layout size stays.
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (lp != null) {
                lp.width = DisplayUtils.dip2px(width);
                lp.height = DisplayUtils.dip2px(height);
                container.setLayoutParams(lp);
            }
        }
        // The R.id.a7n view closes the dialog through onClick.
        findViewById(R.id.a7n).setOnClickListener(this);

        syncCookieForUrl(url);
        // If this returns null, no web view is added and nothing loads.
        sonicWebView = SonicHelper.getInstance(this).buildSonic(url);
        if (sonicWebView != null) {
            // The user agent, bridge methods and both JavaScript interfaces are set on the builder
            // before buildWebView is called below.
            sonicWebView.setUserAgent(HttpUtils.getUserAgent())
                    .setJSBridgeMethod(getJSBridgeMethods())
                    .addJavascriptInterface(standbyHost,
                            H5StandbyHost.getInterfaceName())
                    .addJavascriptInterface(jsInterface,
                            HJJavaScriptInterface.getInterfaceName())
                    .setJSBridgeDefaultJSCall(new DefaultJSCall("H5Inner"));
            webView = sonicWebView.buildWebView(this);
            // When the page reports crossSite, third-party cookie acceptance for webView is
            // switched on the UI thread. A null flag or a missing webView changes nothing, and
            // null is returned as the Kotlin Unit result.
            standbyHost.setCrossSite(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(final Boolean crossSite) {
                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                        @Override
                        public void onComplete(Object result) {
                            if (webView != null && crossSite != null) {
                                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, crossSite);
                            }
                        }
                    });
                    return null;
                }
            });
            // Forwards the interface's JS callbacks to postCallback, which runs them on the main
            // thread.
            jsInterface.setJsCallback((callback, callParams) -> {
                postCallback(callback,callParams);
            });
            initJSBridge(webView);
            ViewUtils.initWebView(webView);
            sonicWebView.setRoundWebView(true);
            webView.setLeftTopRadius(cornerRadius);
            webView.setLeftBottomRadius(cornerRadius);
            webView.setRightTopRadius(cornerRadius);
            webView.setRightBottomRadius(cornerRadius);
            // -1 for both sizes is MATCH_PARENT, so the web view fills the container.
            container.addView(webView, -1, -1);
            sonicWebView.setSonicClient(new SonicWebView.SonicClient() {
                @Override
                public void onPageStarted(SonicWebView sonicWebView, WebView view, String url, Bitmap favicon) {
                    // The R.id.f2u view is shown while a page loads. onPageFinished and
                    // onReceivedError hide it.
                    findViewById(R.id.f2u).setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(final SonicWebView sonicWebView, WebView view, String url) {
                    LivingLog.d(TAG, "onPageFinished ");
                    findViewById(R.id.f2u).setVisibility(View.GONE);
                    //增加域名上报
                    hostReplace.reportHostError(url);
                }

                @Override
                public void onReceivedError(SonicWebView view, final WebView mWebView, int code, String desc, String errUrl) {
                    LivingLog.d(TAG, "onReceivedError code=" + code + ",desc=" + desc);
                    hostReplace.onReceivedError(mWebView, code, errUrl);
                    // Host lookup, connect and timeout errors only show a toast. Any other code
                    // opens the activity's url field, not errUrl, with ACTION_VIEW and shows a
                    // different toast.
                    if (code == WebViewClient.ERROR_HOST_LOOKUP || code == WebViewClient.ERROR_CONNECT || code == WebViewClient.ERROR_TIMEOUT) {
                        ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.d8_));
                    } else {
                        Uri content_url = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                        startActivity(intent);
                        ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.d89));
                    }
                    // The indicator is hidden in both branches. The report carries the web view's
                    // current URL, or an empty string when there is no view.
                    findViewById(R.id.f2u).setVisibility(View.GONE);
                    if (mWebView != null) {
                        WarningReportService.INSTANCE.reportWebViewError(TAG, errUrl, code, desc, mWebView.getUrl());
                    } else {
                        WarningReportService.INSTANCE.reportWebViewError(TAG, errUrl, code, desc, "");
                    }
                }

                @Override
                public void onReceivedHttpError(SonicWebView sonicWebView, final WebView webView1, WebResourceRequest req, WebResourceResponse rerr) {
                    // Guarded to API 21, where WebResourceRequest.getUrl exists.
                    if (Build.VERSION.SDK_INT >= 21) {
                        hostReplace.onReceivedHttpError(webView1, rerr);
                        if (webView1 != null) {
                            WarningReportService.INSTANCE.reportWebViewError(TAG, req.getUrl().toString(), rerr.getStatusCode(), rerr.getReasonPhrase(), webView1.getUrl());
                        } else {
                            WarningReportService.INSTANCE.reportWebViewError(TAG, req.getUrl().toString(), rerr.getStatusCode(), rerr.getReasonPhrase(), "");
                        }
                    }
                }

                @Override
                public void onReceivedSslError(SonicWebView sonicWebView, final WebView webView1, SslErrorHandler handler, SslError error) {
                    // Returns without reporting when the handler or error is missing.
                    if (null == handler || null == error) {
                        return;
                    }
                    hostReplace.onReceivedSslError(webView1, error);
                    String url = error.getUrl();
                    String errMsg = error.toString();
                    if (webView1 != null) {
                        // The report uses -1 as the code and the SslError's text as the message.
                        WarningReportService.INSTANCE.reportWebViewError(TAG, url, -1, errMsg, webView1.getUrl());
                    } else {
                        WarningReportService.INSTANCE.reportWebViewError(TAG, url, -1, errMsg, "");
                    }
                }

                @Override
                public boolean onRenderProcessGone(WebView webView1, RenderProcessGoneDetail detail) {
                    // RenderProcessGoneDetail and didCrash exist from API 26. Below that nothing
                    // is logged, but the activity still finishes.
                    if (Build.VERSION.SDK_INT >= 26) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone", WebViewGoneInfo.getMap("WebViewDialogActivity", detail.didCrash(), url));
                        LogManager.getInstance2().i("webview", "WebViewDialogActivity onRenderProcessGone " + (detail != null ? detail.didCrash() : " null"));
                    }
                    finish();

                    // The return value, taken from H5Utils, tells WebView whether the app handled
                    // the render process loss.
                    return H5Utils.INSTANCE.getRenderProcessGoneResult();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView1, WebResourceRequest request) {
                    // Delegated to hostReplace. Under the WebView contract, a null return lets the
                    // request go through normally.
                    return hostReplace.shouldInterceptRequest(webView1, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(SonicWebView sonicWebView, WebView view, String url) {
                    LivingLog.d(TAG, "shouldOverrideUrlLoading url = " + url);
                    if (!TextUtils.isEmpty(url) && url.startsWith("bralefen://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        Map<String, String> paramsMap = new HashMap<>();
                        String netState = WSUtil.getNetworkType(AppEnvLite.getContext());
                        paramsMap.put("network", netState);
                        // The same network parameter is added as in addNetworkParam, before the
                        // scheme check.
                        String requestUrl = JumpUtils.H5Inner.appendParams(url, paramsMap);
                        if (requestUrl.startsWith("https://") || requestUrl.startsWith("http://") || requestUrl.startsWith("bralefen://")) {
                            if (H5WhiteBlack.Companion.getInstanceLazy().isAllowedUrl(requestUrl)) {
                                // The url field is updated so later cookie syncs and reports
                                // follow the new page. hostReplace then decides whether the
                                // WebView loads it.
                                WebViewDialogActivity.this.url = requestUrl;
                                return hostReplace.interceptLoadUrl(sonicWebView, view, requestUrl);
                            } else {
                                JumpUtils.H5Inner.jumpUrl(AppEnvLite.getContext(), requestUrl);
                                finish();
                                return true;
                            }
                        } else if (requestUrl.startsWith("mailto:")) {
                            // 邮件类
                            return true;
                        } else {
                            // For other schemes a toast is shown, and the final return of true
                            // keeps the WebView from loading the link.
                            ToastUtils.showToast(WebViewDialogActivity.this, StringUtils.getString(R.string.d8a));
                        }
                    }
                    return true;
                }
            });
            openUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the R.id.a7n view has this listener, and it closes the dialog.
        if (i == R.id.a7n) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each onTrace call with true marks the start of a lifecycle method, and a matching call
        // with false marks its end, including on the early return.
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", true);
        showSnakBar(false);
        // Window features and flags are set before super.onCreate and setContentView, since
        // requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // With no network the activity finishes before any layout or web view is created.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
            finish();
            ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", false);
            return;
        }
        // The radius is read before initView, which applies it to the web view corners.
        this.cornerRadius = getResources().getDimensionPixelOffset(R.dimen.ac1);
        setContentView(R.layout.g_);
        initView();
        // Registration happens only on the full setup path. onDestroy unregisters in all cases.
        BackpackActivityCloseManager.register(this);
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        BackpackActivityCloseManager.unregister(this);
        if (sonicWebView != null) {
            // Destroys the Sonic session and clears the reference, so later null checks skip it.
            sonicWebView.onDestroy();
        }
        sonicWebView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onResume", true);
        super.onResume();
        // Re-syncs cookies for the current url on each resume. syncCookieForUrl ignores an empty
        // or null url.
        syncCookieForUrl(url);
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onResume", false);
    }

    @Override
    protected HashMap<String, Object> getJSBridgeParams() {
        // Passes the "scene" extra to the JS bridge. Its value is null when the extra is absent.
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("scene", getIntent().getStringExtra("scene"));
        } catch (Exception e) {
        }
        return params;
    }

    @Override
    protected void addJSBridgeMethods(HashMap<String, IJSBridgeMethod> methods) {

    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only wrap the super call with start and end trace markers.
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.detail.backpack.WebViewDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
