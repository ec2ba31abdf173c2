/*
 * Connects one in-room WebView page to native code. initWebView builds the H5PluginWebView, a set
 * of helper managers and a JSBridge, whose named handlers (registered in registerMethods) are
 * reached through JS prompts or through console messages wrapped in braces. Most handlers either
 * store a JS callback name in a field or pass the call on to the H5PluginListener. Native events
 * later push data back through callJs and callBackJsInternal into the web view. Page loads run
 * through loadUrl and loadUrlInternal, which clear per-page callbacks and wait for an exchanged h5
 * token before setting cookies and loading. destroy, or onDestroy, releases most managers, the
 * shake sensor and the web view.
 */
package com.bralefen.h5plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.bytedance.android.monitor.webview.WebViewMonitorWebChromeClient;
import com.bytedance.android.monitor.webview.WebViewMonitorWebViewClient;
import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.agoragame.AgoraGameListener;
import com.bralefen.agoragame.AgoraGameManager;
import com.bralefen.audio.BralefenAudioPlayer;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.BaseChatText;
import com.bralefen.bean.chat.ChatLocalTips;
import com.bralefen.bean.event.BreakInvisibilityEvent;
import com.bralefen.cloudcontrolblock.info.CloudControlBlockInfo;
import com.bralefen.detail.floatwindow.WatchesLiveFloatWindowHelper;
import com.bralefen.detail.refactor.livefeature.proom.manager.PartyRoomOrderManager;
import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dispatch.CloseAllHalfPageEvent;
import com.bralefen.dispatch.H5ChatPushCallbackManager;
import com.bralefen.dispatch.H5HappyPKPositionManager;
import com.bralefen.dispatch.H5ParamsManager;
import com.bralefen.dispatch.H5PluginExternalGiftSequenceManager;
import com.bralefen.dispatch.H5RegisterCallbackListener;
import com.bralefen.dispatch.H5RegisterCallbackManager;
import com.bralefen.dispatch.H5RouteManager;
import com.bralefen.dispatch.HappyPKStatusChangeManager;
import com.bralefen.dispatch.ShareResaultEventBusModel;
import com.bralefen.dispatch.WebViewVisibilityManager;
import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.env.H5Utils;
import com.bralefen.guard.model.GuardH5LoadCallbackBusBean;
import com.bralefen.guard.model.GuardH5SaveCallbackBusBean;
import com.bralefen.h5.JSBridgePreloadManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.h5plugin.bean.CallShareData;
import com.bralefen.h5plugin.bean.PlayVideoData;
import com.bralefen.h5plugin.bean.WebAppData;
import com.bralefen.h5plugin.bean.WebAppLiveItemBean;
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.h5plugin.bridge.CommonJsCall;
import com.bralefen.h5plugin.bridge.DefaultJSCall;
import com.bralefen.h5plugin.javascriptInterface.HJJavaScriptInterface;
import com.bralefen.h5plugin.utils.H5HostReplace;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.h5plugin.webviewinterface.H5StandbyHost;
import com.bralefen.imchat.api.OpenAppNotificationApi;
import com.bralefen.immerse.MarginWindowInsetsKt;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.payment.MallPayManager;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.payment.bean.PaymentPageFinish;
import com.bralefen.playwith.PlayWithDialogManager;
import com.bralefen.proom.ProomDataCenter;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.CookieUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.Logger;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.cache.UserPool;
import com.bralefen.views.H5PluginWebView;
import com.bralefen.wallet.WalletManager;
import com.bralefen.webview.WebViewGoneInfo;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.JSBridge;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.NobleInvisibleHelper;
import com.prinono.zego.bean.RoomH5Bean;
import com.prinono.zego.uitl.PlayViewUtil;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5PluginManager implements CommonJsCall.CommonJsCallListener {
    /**
     * Static, so it is shared by every instance. isH5Enabled reads it for logged-out users, and
     * loadUrlInternal reads it to decide whether a page may load without an h5 token.
     * applyGuestSupport is the only writer.
     */
    private static boolean guestSupported;
    /**
     * Static and shared across instances. It starts at 30, registerShakeCallback replaces it with
     * the page's "threshold" value (default 30), and shakeListener compares its computed aspeed
     * against it.
     */
    private static int shakeThreshold = 30;
    /**
     * Each of these bridge names is registered to the single jsAudioMixing handler in
     * registerMethods. invokeAudioEngine then picks the engine call by switching on the same
     * method string, so a name added here also needs a case there or it falls into the default
     * branch and does nothing.
     */
    private static final String[] AUDIO_MIXING_METHODS = {"startAudioMixing", "stopAudioMixing", "pauseAudioMixing",
            "resumeAudioMixing", "adjustAudioMixingVolume", "adjustAudioMixingPlayoutVolume",
            "adjustAudioMixingPublishVolume", "getAudioMixingPlayoutVolume", "getAudioMixingPublishVolume",
            "getAudioMixingDuration", "getAudioMixingCurrentPosition", "setAudioMixingPosition"};
    /**
     * The helper managers below are built around the current web view in initWebView. destroy
     * releases and nulls the params, route and register-callback managers, while resetRoomState
     * resets the singleton-backed ones between pages.
     */
    private H5ParamsManager paramsManager;
    private H5RouteManager routeManager;
    private H5RegisterCallbackManager registerCallbackManager;
    private H5ChatPushCallbackManager chatPushCallbackManager;
    /**
     * Holds the most recent request started by loadWebAppItems or loadWatchData. Each new request
     * cancels the previous task first, and resetAll cancels it as well.
     */
    private HttpTask webAppTask;
    private H5HappyPKPositionManager happyPKPositionManager;
    private HappyPKStatusChangeManager happyPKStatusChangeManager;
    private H5PluginExternalGiftSequenceManager giftSequenceManager;
    /**
     * Reported by isH5Visible; it does not change the view itself, which showWebView controls.
     * setPendingVisible writes it only when the room bean has no url, and onRoomH5Loaded copies
     * pendingVisible into it when it falls back to pendingUrl.
     */
    private boolean h5Visible;
    private AgoraGameManager agoraGameManager;
    /**
     * Visibility requested while a room-provided url was active. onRoomH5Loaded applies it once
     * the room turns out to have no url of its own.
     */
    private boolean pendingVisible;
    private String routeFrom;
    /**
     * guardSaveCallbackBean carries the JS method and callback names, and guardLoadCallbackBean
     * carries the params to send. The two EventBus handlers at the end of the class call the page
     * as soon as both are present, in whichever order they arrive.
     */
    GuardH5SaveCallbackBusBean guardSaveCallbackBean;
    /**
     * Created lazily by showLoadingDialog and dismissed by removeWebViewCallbacks.
     */
    private H5LoadingDialog loadingDialog;
    GuardH5LoadCallbackBusBean guardLoadCallbackBean;
    private H5RetryDialog retryDialog;
    private ProomActionCallback proomActionCallback;
    private PlayGameCallBack playGameCallBack;
    /**
     * Used by the PaymentPageFinish subscriber, which calls the page with null data after a
     * successful payment page closes.
     */
    private String refreshBalanceCallback;
    public H5Listener h5Listener;
    private String refreshBalanceMethod;
    /**
     * The last url passed to loadUrl. It is kept even when a room url takes precedence, so
     * onRoomH5Loaded can fall back to it when the room bean has no url.
     */
    private String pendingUrl;
    /**
     * Guest-support value requested while a room url was active. onRoomH5Loaded applies it when it
     * falls back to pendingUrl.
     */
    private boolean pendingGuestSupport;
    /**
     * The room's own page config from onRoomH5Loaded. While it has a url, loadUrl, setGuestSupport
     * and setPendingVisible only record their inputs and leave loading to the room config.
     */
    private RoomH5Bean roomH5Bean;
    private String nativeLayoutChangeCallback;
    private String nativeLayoutChangeMethod;
    /**
     * Public and replaced by recreateWebView, so callers should read it again rather than keep a
     * reference across a render-process loss.
     */
    public H5PluginWebView webView;
    /**
     * Container for the debug hot-area views and for web views added by createPlayWebView. destroy
     * nulls it, after which those paths do nothing.
     */
    private RelativeLayout rootLayout;
    /**
     * The layout that holds the main web view. recreateWebView needs it to detach the dead view
     * and initWebView adds the new one to it.
     */
    private LinearLayout parentLayout;
    /**
     * currentUser, author and liveId are set together by onRoomChanged. sendMessageToChannel needs
     * currentUser.uid, and loadUrlWithMonitor adds all three to the page query only when each of
     * them is known.
     */
    private AuchorBean currentUser;
    private H5PluginListener pluginListener;
    private AuchorBean author;
    private JSBridge jsBridge;
    private String liveId;
    /**
     * Stays null until exchangeToken succeeds, and resetTokenState and destroy null it again.
     * While it is null, loadUrlInternal parks the url in pendingLoadUrl instead of loading, unless
     * guests may load without a token.
     */
    private String h5Token;
    private SharePopupMenu sharePopupMenu;
    /**
     * A url waiting for the token. exchangeToken's success handler loads it, and
     * applyGuestSupport(true) loads it at once.
     */
    private String pendingLoadUrl;
    /**
     * Set by callShare when the page passed a callback, and null otherwise. The
     * ShareResaultEventBusModel subscriber answers the page with the stored method, callback and
     * original params.
     */
    private CallShareData callShareData;
    private JSONObject publicRoomInfo;
    /**
     * The url last handed to loading, after host replacement and the insetsTop parameter. It is ""
     * after about:blank, a network load error or resetAll. reload and exchangeToken reuse it, and
     * isSameUrl compares against it.
     */
    private String currentUrl;
    private String publicRoomInfoCallback;
    /**
     * Only the latest web permission request is kept. The dialog buttons grant or deny whichever
     * request is stored when they are tapped, and onPermissionRequestCanceled clears it.
     */
    private PermissionRequest permissionRequest;
    private String publicRoomInfoMethod;
    /**
     * The shake sensor state. sensorManager is non-null only while shakeListener is registered;
     * lastShakeTime and lastX/Y/Z hold the previous sample that each new reading is compared with.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private long lastShakeTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private String keyEventCallback;
    private MallPayManager mallPayManager;
    private WebViewVisibilityManager visibilityManager;
    /**
     * Built with each instance. The constructors call init, registerMethods adds its bridge
     * handlers to jsBridge, and destroy releases it.
     */
    private CommonJsCall commonJsCall = new CommonJsCall(this);
    /**
     * Each callback/method pair below is written by a register* bridge handler and read when the
     * matching native event fires. A null or empty callback means the event is not sent, and
     * resetRoomState nulls most of the callbacks when a new page loads.
     */
    private String messageChannelCallback = null;
    private String messageChannelMethod = null;
    private String roomCallback = null;
    private String roomMethod = null;
    private String keyboardEventCallback = null;
    private String keyboardEventMethod = null;
    private String viewVisibilityChangedCallback = null;
    private String lifeCycleCallback = null;
    private String lifeCycleMethod = null;
    private String menuClickCallback = null;
    private String menuClickMethod = null;
    private String clearScreenCallback = null;
    private String clearScreenMethod = null;
    private String beforeCloseCallback = null;
    private String beforeCloseMethod = null;
    private String beforeCloseAuthorCallback = null;
    private String beforeCloseAuthorMethod = null;
    private String recordCallback = null;
    private String recordMethod = null;
    private String viewsFrameCallback = null;
    private String viewsFrameMethod = null;
    private String screenSizeCallback = null;
    private String screenSizeMethod = null;
    private String popViewCallback = null;
    private String popViewMethod = null;
    private String shakeCallback = null;
    private String shakeMethod = null;
    private String syncPullInfoCallback = null;
    private String syncPullInfoMethod = null;
    private String pLayoutClickCallback = null;
    private String pLayoutClickMethod = null;
    private String multiPkCallback = null;
    private String multiPkMethod = null;
    private String facePointCallback = null;
    private String facePointMethod = null;
    private String faceUMenuClickCallback = null;
    private String faceUMenuClickMethod = null;
    private String userIntimacyCallback = null;
    private String userIntimacyMethod = null;
    /**
     * True from the moment exchangeToken sends its request until the response or failure is
     * handled. loadUrlInternal checks it so a second load during the exchange does not start
     * another request; isBusy exposes it.
     */
    private AtomicBoolean exchangingToken = new AtomicBoolean(false);
    /**
     * Built on the first showNoEnoughDialog call and reused afterwards. Later calls only show it
     * again, so the content text and the isFull value captured by its OK listener come from that
     * first call.
     */
    private CustomDialogNew noEnoughDialog = null;
    /**
     * Extra web views keyed by url or by hotAreaKey. destroy sets the map to null, which
     * getWebView, removeWebView and clearHotAreaViews check before use.
     */
    private HashMap<String, H5PluginWebView> hotAreaViews = new HashMap<>();
    /**
     * Set from the "isDebug" flag of the showWebView bridge call. When true, setHotAreas draws
     * each touch area as a translucent web view so its bounds can be seen.
     */
    private boolean debugHotAreas = false;
    /**
     * Mirrors the last notifyClearScreen value. showWebView keeps the page hidden while it is true
     * unless forceShow is set, and getParameters reports it to the page.
     */
    private boolean screenCleared = false;
    private boolean recording = false;
    private boolean forceShow = false;
    /**
     * Set only by the two-argument constructor. When true, urls get an insetsTop query parameter
     * and getViewsFrame leaves rect tops unshifted, since the page then offsets for the status bar
     * itself.
     */
    private boolean useInsetsTop = false;
    /**
     * Copied from initWebView's immersive argument. getViewsFrame uses it to choose a fallback
     * offset when the status bar height reads as 0.
     */
    private boolean immersiveLayout = false;
    /**
     * Rewrites page hosts through standbyHost before loading. The web view client also feeds it
     * errors, SSL errors, finished pages and requests so it can intercept or switch hosts.
     */
    private H5HostReplace hostReplace = new H5HostReplace();
    private H5StandbyHost standbyHost = new H5StandbyHost();
    /**
     * Exposed to the page by addJavascriptInterface in initWebView. Its callbacks reach
     * postJsCallback, and destroy destroys it.
     */
    private HJJavaScriptInterface jsInterface = new HJJavaScriptInterface();
    /**
     * Added to the main web view in initWebView and removed in destroy. It reports native size and
     * position changes of the view to a page that registered for them.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            // Layout passes that leave the bounds unchanged are dropped, so the page only hears
            // about real moves or resizes.
            if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                return;
            }
            // The payload carries both old and new edges, for example
            // {"left":0,"top":0,"right":1080,"bottom":1920,"oldLeft":0,...,"oldBottom":1600} when
            // the view grows taller.
            if (!TextUtils.isEmpty(H5PluginManager.this.nativeLayoutChangeCallback)) {
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("left", left);
                    jSONObject.put("top", top);
                    jSONObject.put("right", right);
                    jSONObject.put("bottom", bottom);
                    jSONObject.put("oldLeft", oldLeft);
                    jSONObject.put("oldTop", oldTop);
                    jSONObject.put("oldRight", oldRight);
                    jSONObject.put("oldBottom", oldBottom);
                    H5PluginManager.this.callJs(H5PluginManager.this.nativeLayoutChangeMethod,
                            H5PluginManager.this.nativeLayoutChangeCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * Posted with a 3000 ms delay by loadUrlWithMonitor when the room bean asks for a loading
     * indicator. removeWebViewCallbacks unposts it on page finish, on a load error and on every
     * new load, so the dialog only appears for loads slower than three seconds.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            H5PluginManager.this.showLoadingDialog();
        }
    };
    private String wanButtonCallback = null;
    private String wanButtonMethod = null;
    private String musicButtonCallback = null;
    private String musicButtonMethod = null;
    private String audioMixerCallback = null;
    /**
     * Stores the pair so a later onWanClick can call the page back, and passes the page's button
     * config to pluginListener.onH5Update so the host can redraw the button.
     */
    private IJSBridgeMethod jsConfigWanButton = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManagerLite.getInstance()
                    .i("H5WanFa", "method_configWanButton--method:" + method + ",callback:" + callback + ",params:"
                    + params);
            H5PluginManager.this.wanButtonCallback = callback;
            H5PluginManager.this.wanButtonMethod = method;
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Update(params);
            }
        }
    };
    /**
     * Same pattern as configWanButton: onMusicClick uses the stored pair, and the config goes to
     * pluginListener.onH5Status.
     */
    private IJSBridgeMethod jsConfigMusicButton = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManagerLite.getInstance()
                    .i("H5Music", "method_configMusicButton--method:" + method + ",callback:" + callback + ",params:"
                    + params);
            H5PluginManager.this.musicButtonCallback = callback;
            H5PluginManager.this.musicButtonMethod = method;
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Status(params);
            }
        }
    };
    /**
     * Only the callback name is kept. onShowAudioMixer sends it through callBackJS, which uses the
     * same name as both method and callback.
     */
    private IJSBridgeMethod jsRegisterShowAudioMixer = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.audioMixerCallback = callback;
        }
    };
    /**
     * The focus change is posted to the UI thread through ThreadUtils before it touches the view,
     * and any exception there is only printed.
     */
    private IJSBridgeMethod jsClearFocus = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebView view = H5PluginManager.this.webView;
                        if (view != null) {
                            view.clearFocus();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    };
    private IJSBridgeMethod jsRequestFocus = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebView view = H5PluginManager.this.webView;
                        if (view != null) {
                            view.requestFocus();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * The gift-sequence singleton keeps the callback and pushes external gift data to the page
     * with it.
     */
    private IJSBridgeMethod jsReceiveData = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.giftSequenceManager != null) {
                H5PluginManager.this.giftSequenceManager.setCallback(callback);
            }
        }
    };
    /**
     * Page data goes straight to pluginListener.onH5Data; no reply is sent to the page.
     */
    private IJSBridgeMethod jsSendData = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2().i("H5PluginManager", "sendData : callback=" + callback + " - params=" + params.toString());
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Data(params);
            }
        }
    };
    private IJSBridgeMethod jsRegisterHappyPkStatusChange = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
        }
    };
    /**
     * The happy-PK position singleton keeps the callback and calls the page when positions change.
     */
    private IJSBridgeMethod jsRegisterHappyPkPositionChange = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.happyPKPositionManager != null) {
                H5PluginManager.this.happyPKPositionManager.setCallback(callback);
            }
        }
    };
    /**
     * The chat-push singleton stores the callback together with the params, which it uses when
     * deciding which chat messages to push.
     */
    private IJSBridgeMethod jsRegisterChatPushCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.chatPushCallbackManager != null) {
                H5PluginManager.this.chatPushCallbackManager.register(callback, params);
            }
        }
    };
    /**
     * Answers with the frames of native views named in params. pluginListener.getViewRects
     * supplies the pixel rects, and each is turned into {x,y,w,h} in dp. Every failure path (no
     * listener, no params, no rects or a JSON error) replies with code 90001.
     */
    private IJSBridgeMethod jsGetViewsFrame = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (H5PluginManager.this.pluginListener != null && params != null) {
                HashMap uiToAnchor = H5PluginManager.this.pluginListener.getViewRects(params);
                LogManagerLite.getInstance()
                        .i("getViewFrame",
                        "useInsetsTop:" + H5PluginManager.this.useInsetsTop + ",insetsTop:" + MarginWindowInsetsKt.getStatusBarHeight()
                        + ",anchorMap:" + uiToAnchor);
                if (uiToAnchor != null) {
                    int statusBarHeight = DisplayUtils.getScreenWidth(BaseApplication.getContext());
                    try {
                        JSONObject jSONObject = new JSONObject();
                        for (String key : (Set<String>) uiToAnchor.keySet()) {
                            Rect rect = (Rect) uiToAnchor.get(key);
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("x", PlayViewUtil.pxToDp(rect.left));
                            int top = rect.top;
                            // When the page does not get insetsTop, y is moved up by the status
                            // bar height so it is relative to the area below the bar. For example,
                            // with a 72 px bar a rect whose top is 300 px is sent as pxToDp(228).
                            // A bar height of 0 in an immersive layout is replaced by the value
                            // read before the loop.
                            if (!H5PluginManager.this.useInsetsTop) {
                                int height = MarginWindowInsetsKt.getStatusBarHeight();
                                if (height == 0 && H5PluginManager.this.immersiveLayout) {
                                    height = statusBarHeight;
                                }
                                top -= height;
                            }
                            jSONObject2.put("y", PlayViewUtil.pxToDp(top));
                            jSONObject2.put("w", PlayViewUtil.pxToDp(rect.width()));
                            jSONObject2.put("h", PlayViewUtil.pxToDp(rect.height()));
                            jSONObject.put(key, jSONObject2);
                        }
                        LivingLog.debug("H5PluginManager", "JSGetViewsFrame result " + jSONObject.toString());
                        LogManagerLite.getInstance().i("getViewFragme", "params:" + params + ",result:" + jSONObject);
                        H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        H5PluginManager.this.callJs(method, callback,
                                JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                    }
                } else {
                    H5PluginManager.this.callJs(method, callback,
                            JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                }
            } else {
                H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
            }
        }
    };
    /**
     * Only stores the pair. sendViewsFrame later pushes frames through it; an empty callback
     * leaves the old pair in place.
     */
    private IJSBridgeMethod jsUpdateViewsFrame = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            H5PluginManager.this.viewsFrameCallback = callback;
            H5PluginManager.this.viewsFrameMethod = method;
        }
    };
    /**
     * Replies with every anchor rect from pluginListener.onH5GetAnchors as left/top/right/bottom
     * in dp. top and bottom are reduced by the offset computed before the loop, while left and
     * right are sent unshifted.
     */
    private IJSBridgeMethod jsGetAnchors = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (H5PluginManager.this.pluginListener != null) {
                HashMap<String, Rect> anchors = H5PluginManager.this.pluginListener.onH5GetAnchors();
                if (anchors != null) {
                    int statusBarHeight = DisplayUtils.getScreenWidth(BaseApplication.getContext());
                    try {
                        JSONObject jSONObject = new JSONObject();
                        for (String key : anchors.keySet()) {
                            Rect rect = anchors.get(key);
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("left", PlayViewUtil.pxToDp(rect.left));
                            jSONObject2.put("top", PlayViewUtil.pxToDp(rect.top - statusBarHeight));
                            jSONObject2.put("right", PlayViewUtil.pxToDp(rect.right));
                            jSONObject2.put("bottom", PlayViewUtil.pxToDp(rect.bottom - statusBarHeight));
                            jSONObject.put(key, jSONObject2);
                        }
                        LivingLog.debug("H5PluginManager", "JSGetAnchors result " + jSONObject.toString());
                        H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        H5PluginManager.this.callJs(method, callback,
                                JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                    }
                } else {
                    H5PluginManager.this.callJs(method, callback,
                            JSBridgeUtil.buildResult(90001, "could not found anchors", null));
                }
            } else {
                H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(90001, "could not found anchors", null));
            }
        }
    };
    /**
     * Converts the page's dp rects to pixels and hands them to setHotAreas. A missing or empty
     * "areaList" produces an empty list, while a JSONException makes the list null; both clear the
     * current areas. A null params skips the call entirely.
     */
    private IJSBridgeMethod jsSetHotRegions = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LivingLog.debug("H5PluginManager", "JSSetHotRegions");
            if (params != null) {
                ArrayList<Rect> areaList = new ArrayList<>();
                try {
                    JSONArray array = params.optJSONArray("areaList");
                    if (array != null && array.length() > 0) {
                        for (int i2 = 0; i2 < array.length(); i2++) {
                            JSONObject objo = (JSONObject) array.get(i2);
                            if (objo != null) {
                                Rect rect = new Rect();
                                rect.top = PlayViewUtil.dpToPx(objo.optInt("top"));
                                rect.left = PlayViewUtil.dpToPx(objo.optInt("left"));
                                rect.right = PlayViewUtil.dpToPx(objo.optInt("right"));
                                rect.bottom = PlayViewUtil.dpToPx(objo.optInt("bottom"));
                                LivingLog.debug("H5PluginManager",
                                        "hot area: top-left-right-bot:" + rect.top + "," + rect.left + ","
                                        + rect.right + "," + rect.bottom);
                                areaList.add(rect);
                            }
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    areaList = null;
                }
                H5PluginManager.this.setHotAreas(areaList);
            }
        }
    };
    /**
     * Null params or any exception hides the page. Otherwise "show" is applied through
     * showWebView, which can still keep it hidden while the screen is cleared, and "isDebug" turns
     * on drawing of hot areas for later setHotAreas calls.
     */
    private IJSBridgeMethod jsShowWebView = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null) {
                try {
                    boolean show = params.optBoolean("show");
                    H5PluginManager.this.showWebView(show);
                    H5PluginManager.this.debugHotAreas = params.optBoolean("isDebug", false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    H5PluginManager.this.showWebView(false);
                }
            } else {
                H5PluginManager.this.showWebView(false);
            }
        }
    };
    /**
     * An empty callback is stored as null, so onRoomChanged stops pushing room data to the page.
     */
    private IJSBridgeMethod jsRegisterRoomCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.roomCallback = null;
            } else {
                H5PluginManager.this.roomCallback = callback;
            }
            H5PluginManager.this.roomMethod = method;
        }
    };
    /**
     * handleMenuUrl and onMenuClicked read this callback; null makes handleMenuUrl return false so
     * the host handles the click itself.
     */
    private IJSBridgeMethod jsRegisterMenuClickCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.menuClickCallback = null;
            } else {
                H5PluginManager.this.menuClickCallback = callback;
            }
            H5PluginManager.this.menuClickMethod = H5PluginManager.this.menuClickCallback;
        }
    };
    /**
     * onPause, onResume and onDestroy use this pair to send the page a {"state": ...} value of
     * pause, resume or destroy.
     */
    private IJSBridgeMethod jsRegisterHostLifeCycleCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.lifeCycleCallback = null;
            } else {
                H5PluginManager.this.lifeCycleCallback = callback;
            }
            H5PluginManager.this.lifeCycleMethod = method;
        }
    };
    private IJSBridgeMethod jsRegisterKeyEventCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.keyEventCallback = null;
            } else {
                H5PluginManager.this.keyEventCallback = callback;
            }
        }
    };
    /**
     * sendVisibilityInfo reads this callback. After storing it, h5Listener.refreshHotWordState()
     * is called, and unlike most handlers here no statistics call is made.
     */
    private IJSBridgeMethod jsRegisterViewVisibilityChangeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginManager.this.viewVisibilityChangedCallback = callback;
            LivingLog.debug("h5dev-hotword",
                    "method_JSRegisterViewVisibilityEventCallback---method:" + method + ",callback:" + callback
                    + ",params:" + params);
            H5Listener listener = H5PluginManager.this.h5Listener;
            if (listener != null) {
                listener.refreshHotWordState();
            }
        }
    };
    /**
     * notifyClearScreen uses this pair; without it, notifyClearScreen only records the flag and
     * returns false.
     */
    private IJSBridgeMethod jsRegisterClearScreenCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.clearScreenCallback = null;
            } else {
                H5PluginManager.this.clearScreenCallback = callback;
            }
            H5PluginManager.this.clearScreenMethod = method;
        }
    };
    /**
     * beforeClose sends through this pair with a ValueCallback and waits for the page's answer;
     * with no callback registered, beforeClose answers "true" at once.
     */
    private IJSBridgeMethod jsRegisterBeforeCloseCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager", "method_JSRegisterBeforeCloseCallback onCall--callback:" + callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.beforeCloseCallback = null;
            } else {
                H5PluginManager.this.beforeCloseCallback = callback;
            }
            H5PluginManager.this.beforeCloseMethod = method;
        }
    };
    private IJSBridgeMethod jsRegisterBeforeCloseAuthorCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager", "method_JSRegisterBeforeCloseAuthorCallback onCall--callback:" + callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.beforeCloseAuthorCallback = null;
            } else {
                H5PluginManager.this.beforeCloseAuthorCallback = callback;
            }
            H5PluginManager.this.beforeCloseAuthorMethod = method;
        }
    };
    /**
     * notifyRecordChange uses this pair to tell the page when recording starts or stops.
     */
    private IJSBridgeMethod jsRegisterRecordCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.recordCallback = null;
            } else {
                H5PluginManager.this.recordCallback = callback;
            }
            H5PluginManager.this.recordMethod = method;
        }
    };
    /**
     * notifyScreenOrientation uses this pair to send screen sizes in px and dp.
     */
    private IJSBridgeMethod jsRegisterScreenSizeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.screenSizeCallback = null;
            } else {
                H5PluginManager.this.screenSizeCallback = callback;
            }
            H5PluginManager.this.screenSizeMethod = method;
        }
    };
    /**
     * notifyPopViewChange uses this pair to tell the page when a native pop-up view shows or
     * hides.
     */
    private IJSBridgeMethod jsRegisterPopViewCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.popViewCallback = null;
            } else {
                H5PluginManager.this.popViewCallback = callback;
            }
            H5PluginManager.this.popViewMethod = method;
        }
    };
    /**
     * sendMessageToJs pushes native channel messages through this pair; an empty callback makes
     * that a no-op.
     */
    private IJSBridgeMethod jsRegisterMessageChannel = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            H5PluginManager.this.messageChannelCallback = callback;
            H5PluginManager.this.messageChannelMethod = method;
        }
    };
    /**
     * If public room info is already held, the page is answered at once with it, so a late
     * registration still gets the current value.
     */
    private IJSBridgeMethod jsRegisterPublicRoomInfoCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            H5PluginManager.this.publicRoomInfoCallback = callback;
            H5PluginManager.this.publicRoomInfoMethod = method;
            if (H5PluginManager.this.publicRoomInfo != null) {
                H5PluginManager.this.callJs(method, callback,
                        JSBridgeUtil.buildResult(0, "send message success", H5PluginManager.this.publicRoomInfo));
            }
        }
    };
    private IJSBridgeMethod jsGetPublicRoomInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (!TextUtils.isEmpty(callback) && H5PluginManager.this.publicRoomInfo != null) {
                H5PluginManager.this.callJs(method, callback,
                        JSBridgeUtil.buildResult(0, "", H5PluginManager.this.publicRoomInfo));
            }
        }
    };
    /**
     * "user" is a JSON string, not an object; it is parsed into an AuchorBean before the profile
     * callback runs, and an empty string or missing proom callback does nothing.
     */
    private IJSBridgeMethod jsShowProomMiniProfile = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params == null) {
                return;
            }
            String user = params.optString("user");
            if (!TextUtils.isEmpty(user) && H5PluginManager.this.proomActionCallback != null) {
                AuchorBean bean = JSONUtils.fromJson(AuchorBean.class, user);
                H5PluginManager.this.proomActionCallback.onShowMiniProfile(bean);
            }
        }
    };
    private IJSBridgeMethod jsShowProomShowGift = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.proomActionCallback != null) {
                H5PluginManager.this.proomActionCallback.onShowGift(params);
            }
        }
    };
    /**
     * Replies only when a callback is given. A JSONException is logged and no reply is sent.
     */
    private IJSBridgeMethod jsGetStatusBarHeight = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (!TextUtils.isEmpty(callback)) {
                try {
                    int statusBarHeight = DisplayUtils.getScreenWidth(H5PluginManager.this.context);
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("status_bar_height", statusBarHeight);
                    H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                } catch (JSONException e2) {
                    LivingLog.debug("H5PluginManager", e2.getLocalizedMessage());
                }
            }
        }
    };
    /**
     * Stores the callback and, when it is non-empty, answers at once with a snapshot of the online
     * party-room users built by UserPool. Later updates arrive through sendIntimacyToJs with the
     * same pair.
     */
    private IJSBridgeMethod jsGetUserIntimacy = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            Logger.logValues("method_getUserIntimacy");
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.userIntimacyCallback = null;
            } else {
                H5PluginManager.this.userIntimacyCallback = callback;
            }
            if (H5PluginManager.this.userIntimacyCallback != null) {
                H5PluginManager.this.userIntimacyMethod = method;
                List<ProomUser> listOnLineUsers = ProomDataCenter.Companion.getInstanceLazy().getUsersCopy();
                String uids = UserPool.Companion.getInstanceLazy().buildFishpondJson(listOnLineUsers);
                try {
                    H5PluginManager.this.sendIntimacyToJs(new JSONObject(uids));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * sendPlayerEvent pushes player and keyboard events through this pair.
     */
    private IJSBridgeMethod jsRegisterKeyboardEventCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            H5PluginManager.this.keyboardEventCallback = callback;
            H5PluginManager.this.keyboardEventMethod = method;
        }
    };
    /**
     * Needs a callback and a current user with a uid; without the user it replies 90000 "login
     * state error". The params go to pluginListener.onNamedCommand and are posted to the server
     * with liveid and userid, and the page then receives 0 on success or 90000 on failure.
     */
    private IJSBridgeMethod jsSendMessageToChannel = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (H5PluginManager.this.currentUser != null
                    && !TextUtils.isEmpty(H5PluginManager.this.currentUser.uid)) {
                if (params != null && H5PluginManager.this.pluginListener != null) {
                    H5PluginManager.this.pluginListener.onNamedCommand(H5PluginManager.this.webView.getUrl(), params.toString());
                }
                LivingLog.debug("H5PluginManager", "JSSendMessageToChannel msg=" + params.toString());
                ModelRequestListener requestListener = new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                        H5PluginManager.this.callJs(method, callback,
                                JSBridgeUtil.buildResult(90000, "send message failed", null));
                    }

                    @Override
                    public void onResponse(BaseBean baseBean) {
                        H5PluginManager.this.callJs(method, callback,
                                JSBridgeUtil.buildResult(0, "send message success", null));
                    }

                    @Override
                    public void onAsyncResponse(BaseBean bean) {}
                };
                HttpRequest request = new ModelRequest<>(1, HttpConstant.FEED.H5_MESSAGE, requestListener);
                request.addPostParameter("liveid", H5PluginManager.this.liveId);
                request.addPostParameter("content", params.toString());
                request.addPostParameter("userid", H5PluginManager.this.currentUser.uid);
                HttpClient.addRequest(request);
                return;
            }
            H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(90000, "login state error", null));
        }
    };
    /**
     * Replies through webView.callbackJS directly rather than callJs, with the status bar inset
     * the host reads at this moment.
     */
    private IJSBridgeMethod jsGetImmerse = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            JSONObject obj = new JSONObject();
            try {
                obj.put("insetsTop", MarginWindowInsetsKt.getStatusBarHeight());
                H5PluginManager.this.webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", obj));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    };
    /**
     * Only type 1 does anything: it closes the play-with dialog. Other types are ignored.
     */
    private IJSBridgeMethod jsCloseAction = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null) {
                try {
                    if (params.optInt("type") == 1) {
                        PlayWithDialogManager.getInstance().dismiss();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * Posts CloseAllHalfPageEvent so any half-screen pages listening on the EventBus close
     * themselves.
     */
    private IJSBridgeMethod jsCloseAllHalfPage = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            EventBusManager.getInstance().getEventBus().post(new CloseAllHalfPageEvent());
        }
    };
    /**
     * Turns the page's follow change into a UserBean posted on the EventBus: type 3 when
     * "isFollowed" is true, 4 otherwise. An empty or missing "id" posts nothing.
     */
    private IJSBridgeMethod jsSetFollowInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "method_setFollowInfo method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            UserBean userBean = new UserBean();
            userBean.errno = 0;
            String str = params != null ? params.optString("id") : "";
            if (!TextUtils.isEmpty(str)) {
                boolean followed = params.optBoolean("isFollowed", false);
                userBean.mUserId = str;
                if (followed) {
                    userBean.type = 3;
                } else {
                    userBean.type = 4;
                }
                EventBusManager.getInstance().getEventBus().post(userBean);
            }
        }
    };
    /**
     * AgoraGameManager keeps the method, callback and params and answers the page itself when game
     * info is available.
     */
    private IJSBridgeMethod jsRegisterGameInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.agoraGameManager != null) {
                H5PluginManager.this.agoraGameManager.addCallback(method, callback, params);
            }
        }
    };
    /**
     * registerCallbackManager stores callbacks by method name. hasRegisteredCallback and
     * invokeRegisterCallback read them back, and notifyRegistered and onLiveStateChanged use those
     * for named pushes.
     */
    private IJSBridgeMethod jsRegisterCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "registerCallback method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            H5PluginManager.this.registerCallbackManager.registerCallback(method, callback, params);
        }
    };
    /**
     * showLinkApplyView and showLinkMicInvitationView below both go to pluginListener.onShowProps
     * with their own method name, so the listener tells them apart by method.
     */
    private IJSBridgeMethod jsShowLinkApplyView = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "showLinkApplyView method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onShowProps(method, callback, params);
            }
        }
    };
    private IJSBridgeMethod jsShowLinkMicInvitationView = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "showLinkMicInvitationView method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onShowProps(method, callback, params);
            }
        }
    };
    /**
     * Replies with the uid and the locally cached wallet balance; no server request is made.
     */
    private IJSBridgeMethod jsGetPocket = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            long balance = WalletManager.getBalance(UserUtilsLite.getUserId());
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", UserUtilsLite.getUserId());
                obj.put("balance", balance);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", obj));
        }
    };
    /**
     * Checks the cached balance before charging. For example, with a balance of 100 and a price of
     * 150 it shows the top-up dialog and replies 92001 without a request. With a price of 30 it
     * posts key, taskid, price and optional postParams, and on success replies 0 and lowers the
     * cached balance to 70. Server failures pass the server's errno and message through.
     */
    private IJSBridgeMethod jsPurchase = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (!TextUtils.isEmpty(callback) && params != null) {
                try {
                    String taskid = params.optString("taskid");
                    String key = params.optString("key");
                    String hint = params.optString("hint");
                    int price = params.optInt("price");
                    long balance = WalletManager.getBalance(UserUtilsLite.getUserId());
                    if (balance < price) {
                        LivingLog.debug("H5PluginManager", "balance not enough! price=" + price);
                        H5PluginManager.this.showNoEnoughDialog(hint, true);
                        LogManager.getInstance2().d("gift send H5 result balance = " + balance + " - price=" + price);
                        H5PluginManager.this.callJs(method, callback,
                                JSBridgeUtil.buildResult(92001, "balance not enough", null));
                        return;
                    }
                    JSONObject jsonParam = params.optJSONObject("postParams");
                    String url = HttpConstant.Login.H5_SEND_GIFT;
                    HttpRequest<JSONObject> request = new JsonRequest(1, url, new JsonRequestListener() {
                        @Override
                        public void onFailure(HttpError error, int errno, String message, JSONObject response) {
                            H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(errno, message, response));
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", response));
                            // The balance is read again at response time rather than reusing the
                            // value checked earlier, so changes made while the request was in
                            // flight are kept.
                            long newBalance = WalletManager.getBalance(UserUtilsLite.getUserId()) - price;
                            WalletManager.setBalance(UserUtilsLite.getUserId(), newBalance);
                        }
                    });
                    if (jsonParam != null) {
                        request.addPostParameter("param", jsonParam.toString());
                    }
                    request.addPostParameter("key", key);
                    request.addPostParameter("taskid", taskid);
                    request.addPostParameter("price", String.valueOf(price));
                    HttpClient.addRequest(request);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Any exception while building the request answers 91001 "invalid params"
                    // instead of leaving the page waiting.
                    H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(91001, "invalid params", null));
                }
            }
        }
    };
    /**
     * Asks the host to refresh its entry button; no reply is sent.
     */
    private IJSBridgeMethod jsShowWanPopup = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.refreshButton();
            }
        }
    };
    /**
     * shareTo empty or "all" opens the share menu, and any other value shares straight to that
     * target. A callback makes the share result come back later through the
     * ShareResaultEventBusModel subscriber; an empty callback clears any earlier pending share.
     */
    private IJSBridgeMethod jsCallShare = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null) {
                String relateId = params.optString("relateId");
                String link = params.optString("url");
                String title = params.optString("title");
                String content = params.optString("desc");
                String cover = params.optString("imageUrl");
                String shareTo = params.optString("shareTo");
                String sharePage = params.optString("sharePage");
                String wxUname = params.optString("wxUname");
                String wxPath = params.optString("wxPath");
                int wxType = params.optInt("wxType");
                H5PluginManager.this.share(relateId, link, title, content, cover, shareTo, sharePage, wxUname,
                        wxPath, wxType);
                if (TextUtils.isEmpty(callback)) {
                    H5PluginManager.this.callShareData = null;
                } else {
                    H5PluginManager.this.callShareData = new CallShareData();
                    H5PluginManager.this.callShareData.callback = callback;
                    H5PluginManager.this.callShareData.params = params;
                    H5PluginManager.this.callShareData.method = method;
                }
            }
        }
    };
    /**
     * The context is cast to Activity, so this handler relies on the manager being built with an
     * Activity.
     */
    private IJSBridgeMethod jsRequestLogin = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            ActivityJumpUtils.jumpLoginActivity((Activity) H5PluginManager.this.context);
        }
    };
    /**
     * type 1 plays "filepath" relative to the H5 directory, and only if that file exists and is
     * not empty, repeating when "isRepeat" is true. type 2 releases the player. Other types are
     * ignored.
     */
    private IJSBridgeMethod jsPlaySound = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null) {
                try {
                    int type = params.optInt("type");
                    String path = params.optString("filepath");
                    boolean isRepeat = params.optBoolean("isRepeat", false);
                    if (type != 1) {
                        if (type == 2) {
                            BralefenAudioPlayer.release();
                        }
                    } else if (!TextUtils.isEmpty(path)) {
                        String filePath = FileUtilsLite.getH5Dir() + path;
                        if (FileUtilsLite.isNonEmptyFile(filePath)) {
                            BralefenAudioPlayer.getInstance().setPath(filePath);
                            BralefenAudioPlayer.getInstance().setRepeat(isRepeat);
                            BralefenAudioPlayer.getInstance().play();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * Needs a callback. The preload result code is sent back wrapped as {"result": code} with
     * status 0, and exceptions while starting are ignored, so the page then gets no reply.
     */
    private IJSBridgeMethod jsPreloadRes = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (params != null) {
                try {
                    String appname = params.optString("appname");
                    String version = params.optString("version");
                    String downloadUrl = params.optString("downloadUrl");
                    JSBridgePreloadManager.getInstance().preload(appname, version, downloadUrl,
                            new JSBridgePreloadManager.PreloadListener() {
                        @Override
                        public void onResult(int result) {
                            JSONObject jSONObject = new JSONObject();
                            try {
                                jSONObject.put("result", result);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                        }
                    });
                } catch (Exception e2) {}
            }
        }
    };
    /**
     * MallPayManager is built only when the context is an Activity, so with another context this
     * call does nothing.
     */
    private IJSBridgeMethod jsMallPay = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null && H5PluginManager.this.mallPayManager != null) {
                H5PluginManager.this.mallPayManager.pay(params, callback);
            }
        }
    };
    /**
     * WebViewVisibilityManager sends "visible" and "hidden" to the page through this callback,
     * from onHidden, onVisible and onResume.
     */
    private IJSBridgeMethod jsRegisterVisibilityChangeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.visibilityManager != null) {
                H5PluginManager.this.visibilityManager.setCallback(callback);
            }
        }
    };
    /**
     * Stores the callback for sendSyncPullInfo and passes the page's params to
     * pluginListener.onH5Info.
     */
    private IJSBridgeMethod jsRegisterSyncPullInfoCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "method_JSRegisterSyncPullInfoCallback = " + (params != null ? params.toString() : "")
                    + ",callback=" + callback);
            H5PluginManager.this.syncPullInfoCallback = callback;
            H5PluginManager.this.syncPullInfoMethod = callback;
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Info(params);
            }
        }
    };
    /**
     * The listener's JSON is sent back as is, not wrapped by buildResult, so it must already be in
     * the shape the page expects. A null result sends nothing.
     */
    private IJSBridgeMethod jsGetSyncPullInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2().i("H5PluginManager", "method_JSGetSyncPullInfo, params:" + params + ",callback = " + callback);
            if (H5PluginManager.this.pluginListener != null && params != null) {
                JSONObject syncPullInfo = H5PluginManager.this.pluginListener.queryH5Data(params);
                if (!TextUtils.isEmpty(callback) && syncPullInfo != null) {
                    H5PluginManager.this.callJs(method, callback, syncPullInfo);
                }
            }
        }
    };
    /**
     * A JSONException from the listener is logged and the page gets no reply. Otherwise the
     * listener's object is returned unwrapped.
     */
    private IJSBridgeMethod jsInvokePRoomLayoutMethods = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.pluginListener != null && params != null) {
                LogManager.getInstance2().i("dy_layout", "h5_layout, params:" + params);
                JSONObject rspObj;
                try {
                    rspObj = H5PluginManager.this.pluginListener.onH5Query(params);
                } catch (JSONException e) {
                    LogManager.getInstance2().logException("dy_layout", e);
                    return;
                }
                if (!TextUtils.isEmpty(callback) && rspObj != null) {
                    H5PluginManager.this.callJs(method, callback, rspObj);
                }
            }
        }
    };
    /**
     * Routed to the listener's generic handleCommand with the method name; its result, if any, is
     * returned unwrapped.
     */
    private IJSBridgeMethod jsSetEmoticonInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.pluginListener != null && params != null) {
                JSONObject result = H5PluginManager.this.pluginListener.handleCommand(method, params);
                if (!TextUtils.isEmpty(callback) && result != null) {
                    H5PluginManager.this.callJs(method, callback, result);
                }
            }
        }
    };
    /**
     * HttpEncryptUtils.signRequest signs the page's params; a null result sends no reply.
     */
    private IJSBridgeMethod jsGetSign = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            JSONObject result = HttpEncryptUtils.signRequest(params);
            if (result != null) {
                H5PluginManager.this.callJs(method, callback, result);
            }
        }
    };
    /**
     * The layout command goes to pluginListener.onH5Command; no reply is sent.
     */
    private IJSBridgeMethod jsSetPLayout = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null && H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Command(params);
            }
        }
    };
    private IJSBridgeMethod jsRegisterPLayoutOnClickCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            H5PluginManager.this.pLayoutClickCallback = callback;
            H5PluginManager.this.pLayoutClickMethod = callback;
        }
    };
    /**
     * Sends the current clear-screen and recording flags as a RoomStatus with the request;
     * H5ParamsManager builds and sends the answer.
     */
    private IJSBridgeMethod jsGetParameters = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.paramsManager != null) {
                H5ParamsManager.RoomStatus status = new H5ParamsManager.RoomStatus();
                status.isClearScreen = H5PluginManager.this.screenCleared;
                status.isRecording = H5PluginManager.this.recording;
                H5PluginManager.this.paramsManager.getParameters(callback, params, status);
            }
        }
    };
    /**
     * H5RouteManager parses the route and calls back into routeCallback below for the actions that
     * need the host.
     */
    private IJSBridgeMethod jsRoute = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.routeManager != null) {
                H5PluginManager.this.routeManager.route(H5PluginManager.this.routeFrom, method, callback, params);
            }
        }
    };
    /**
     * Host side of routing. Several actions (confirm renew, take seat, room action, action,
     * message) are dropped while the floating live window shows, so the page cannot act on a room
     * the user has left for the small window.
     */
    private H5RouteManager.H5PluginRouteCallback routeCallback = new H5RouteManager.H5PluginRouteCallback() {
        @Override
        public void onNotificationGuide(JSONObject params) {
            if (params != null) {
                String key = params.optString("key");
                if (!TextUtils.isEmpty(key)) {
                    OpenAppNotificationApi.getInstance().showLiveNotificationGuide(H5PluginManager.this.context, key);
                }
            }
        }

        @Override
        public void onConfirmRenew(JSONObject params) {
            if (params == null) {
                return;
            }
            if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                return;
            }
            PartyRoomOrderManager.Companion.getInstance().showConfirmRenewDialog(params);
        }

        @Override
        public void onTakeSeat(JSONObject params) {
            if (H5PluginManager.this.proomActionCallback == null) {
                return;
            }
            if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                return;
            }
            // Missing params send empty roomId and seat strings rather than skipping the call.
            String roomId = params != null ? params.optString("roomId") : "";
            String seat = params != null ? params.optString("seat") : "";
            H5PluginManager.this.proomActionCallback.onTakeSeat(roomId, seat);
        }

        @Override
        public void onOpen(JSONObject params) {
            H5PluginManager.this.pluginListener.onH5Event(params);
        }

        @Override
        public void onRoomAction(JSONObject params) {
            if (H5PluginManager.this.proomActionCallback == null) {
                return;
            }
            if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                return;
            }
            H5PluginManager.this.proomActionCallback.onRouteAction();
        }

        @Override
        public void onAction(JSONObject params) {
            if (params != null && H5PluginManager.this.pluginListener != null) {
                if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                    return;
                }
                H5PluginManager.this.pluginListener.onH5Action(params);
            }
        }

        @Override
        public void onBack() {
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onRequestPlay();
            }
        }

        @Override
        public void onEvent(String type, String key, JSONObject params) {
            H5PluginManager.this.pluginListener.onSendProps(type, key, params);
        }

        @Override
        public void onMessage(JSONObject params) {
            if (H5PluginManager.this.pluginListener == null) {
                return;
            }
            if (WatchesLiveFloatWindowHelper.INSTANCE.isShowing()) {
                return;
            }
            H5PluginManager.this.pluginListener.onH5Message(params);
        }

        @Override
        public void onQuery(String type, String key, JSONObject params) {
            H5PluginManager.this.pluginListener.onUseProps(type, key, params);
        }

        @Override
        public void onAvailableFeatures(AvailableFeaturesBean bean) {
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onAvailableFeatures(bean);
            }
        }
    };
    /**
     * Same pattern as invokePRoomLayoutMethods: a JSONException is logged and dropped, and the
     * listener's object is returned unwrapped.
     */
    private IJSBridgeMethod jsInvokeMultiPkMethods = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.pluginListener != null && params != null) {
                LogManager.getInstance2()
                        .i("H5PluginManager",
                        "method_JSMultiPkMethods:" + method + " - callback=" + callback + " - params=" + params);
                JSONObject obj;
                try {
                    obj = H5PluginManager.this.pluginListener.requestH5Data(params);
                } catch (JSONException e) {
                    LogManager.getInstance2().logException("H5PluginManager", e);
                    return;
                }
                if (!TextUtils.isEmpty(callback) && obj != null) {
                    H5PluginManager.this.callJs(method, callback, obj);
                }
            }
        }
    };
    /**
     * sendMultiPkData pushes multi-PK updates through this pair.
     */
    private IJSBridgeMethod jsRegisterMultiPkCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            H5PluginManager.this.multiPkCallback = callback;
            H5PluginManager.this.multiPkMethod = method;
        }
    };
    /**
     * The first argument of onSendState picks the stream: 1 for local audio here, 2 for local
     * video in setVideoDisable. "disable" must be present, so a missing key is not read as false.
     */
    private IJSBridgeMethod jsSetAudioDisable = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "method_JSSetAudioDisable method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null && params != null && params.has("disable")) {
                H5PluginManager.this.pluginListener.onSendState(1, params.optBoolean("disable"));
            }
        }
    };
    private IJSBridgeMethod jsSetVideoDisable = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "method_JSSetVideoDisable method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null && params != null && params.has("disable")) {
                H5PluginManager.this.pluginListener.onSendState(2, params.optBoolean("disable"));
            }
        }
    };
    /**
     * Needs both a "disable" key and a uid. onSendResult gets 1 for remote audio, and onJoinRoom
     * gets the same uid and flag.
     */
    private IJSBridgeMethod jsSetRemoteAudioDisable = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "JSSetRemoteAudioDisable method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null && params != null) {
                String uid = params.optString("uid");
                boolean disable = params.optBoolean("disable");
                if (params.has("disable") && !TextUtils.isEmpty(uid)) {
                    H5PluginManager.this.pluginListener.onSendResult(1, uid, disable);
                    H5PluginManager.this.pluginListener.onJoinRoom(params.optString("uid"), params.optBoolean("disable"));
                }
            }
        }
    };
    /**
     * Same checks as setRemoteAudioDisable, with kind 2 for remote video and no onJoinRoom call.
     */
    private IJSBridgeMethod jsSetRemoteVideoDisable = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("H5PluginManager",
                    "JSSetRemoteVideoDisable method:" + method + " callback:" + callback + " params:"
                    + (params != null ? params.toString() : ""));
            if (H5PluginManager.this.pluginListener != null && params != null) {
                String uid = params.optString("uid");
                boolean disable = params.optBoolean("disable");
                if (params.has("disable") && !TextUtils.isEmpty(uid)) {
                    H5PluginManager.this.pluginListener.onSendResult(2, uid, disable);
                }
            }
        }
    };
    /**
     * The feature list goes to pluginListener.onH5Notify unchanged.
     */
    private IJSBridgeMethod jsDisableFeatures = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (H5PluginManager.this.pluginListener != null && params != null) {
                H5PluginManager.this.pluginListener.onH5Notify(params);
            }
        }
    };
    /**
     * Converts the "playview" rect from dp to pixels and passes it to notifyPlayView, which
     * replies {"return":true}. A missing edge makes getInt throw, which is caught, so no reply is
     * sent.
     */
    private IJSBridgeMethod jsRequestHostLayout = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                JSONObject playView = params.optJSONObject("playview");
                if (playView != null) {
                    String uid = playView.optString("uid", null);
                    int left = PlayViewUtil.dpToPx(playView.getInt("left"));
                    int right = PlayViewUtil.dpToPx(playView.getInt("right"));
                    int top = PlayViewUtil.dpToPx(playView.getInt("top"));
                    int bottom = PlayViewUtil.dpToPx(playView.getInt("bottom"));
                    H5PluginManager.this.notifyPlayView(method, uid, left, top, right, bottom, callback);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    };
    /**
     * An empty callback turns shake detection off and unregisters the sensor. Otherwise the pair
     * and the threshold are stored and the accelerometer listener is registered once; repeated
     * registration only updates the pair and the threshold.
     */
    private IJSBridgeMethod jsRegisterShakeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                H5PluginManager.this.shakeCallback = null;
                if (H5PluginManager.this.sensorManager != null) {
                    H5PluginManager.this.sensorManager.unregisterListener(H5PluginManager.this.shakeListener);
                    H5PluginManager.this.sensorManager = null;
                    H5PluginManager.this.accelerometer = null;
                }
            } else {
                H5PluginManager.this.shakeCallback = callback;
                H5PluginManager.this.shakeMethod = method;
                if (params != null) {
                    H5PluginManager.shakeThreshold = params.optInt("threshold", 30);
                }
                if (H5PluginManager.this.sensorManager == null) {
                    // "sensor" is the value of Context.SENSOR_SERVICE.
                    H5PluginManager.this.sensorManager =
                            (SensorManager) H5PluginManager.this.context.getSystemService("sensor");
                    if (H5PluginManager.this.sensorManager != null) {
                        // type 1: accelerometer
                        H5PluginManager.this.accelerometer = H5PluginManager.this.sensorManager.getDefaultSensor(1);
                        if (H5PluginManager.this.accelerometer != null) {
                            // Rate 1 is SensorManager.SENSOR_DELAY_GAME.
                            H5PluginManager.this.sensorManager.registerListener(H5PluginManager.this.shakeListener,
                                    H5PluginManager.this.accelerometer, 1);
                        }
                    }
                }
            }
        }
    };
    /**
     * Samples at most every 50 ms, and aspeed is the change in acceleration per millisecond times
     * 100. For example, a change from (0,0,9.8) to (3,4,9.8) after 50 ms gives sqrt(25)/50*100 =
     * 10, below the default 30, while a change of 20 over 50 ms gives 40 and calls the page. The
     * first reading compares against a lastShakeTime of 0, so its huge duration gives an aspeed
     * near 0.
     */
    private SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long now = System.currentTimeMillis();
            long duration = now - H5PluginManager.this.lastShakeTime;
            if (duration < 50L) {
                return;
            }
            H5PluginManager.this.lastShakeTime = now;
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            float deltaX = x - H5PluginManager.this.lastX;
            float deltaY = y - H5PluginManager.this.lastY;
            float deltaZ = z - H5PluginManager.this.lastZ;
            H5PluginManager.this.lastX = x;
            H5PluginManager.this.lastY = y;
            H5PluginManager.this.lastZ = z;
            double aspeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / duration * 100.0;
            if (aspeed >= H5PluginManager.shakeThreshold && H5PluginManager.this.shakeCallback != null) {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("timestamp", now);
                    jSONObject.put("aspeed", aspeed);
                    H5PluginManager.this.callJs(H5PluginManager.this.shakeMethod, H5PluginManager.this.shakeCallback,
                            JSBridgeUtil.buildResult(0, "", jSONObject));
                    LivingLog.debug("H5PluginManager", "shake callback. data=" + jSONObject.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor accuracySensor, int accuracy) {}
    };
    /**
     * Filled by loadWatchData's async response and passed to pluginListener.onWebAppData.
     */
    private WebAppData webAppData = new WebAppData();
    /**
     * Filled by loadWebAppItems and returned by getWebAppItems. It is cleared before each
     * successful reload and by resetAll.
     */
    private List<WebAppWatchLiveItemBean> webAppItems = new ArrayList<>();
    private IJSBridgeMethod jsAudioMixing = (method, callback, params) -> invokeAudioMixing(method, callback, params);
    /**
     * Needs a callback and a PlayGameCallBack. A null stream info replies 90001 "camera size not
     * validate"; with no game callback nothing is sent.
     */
    private IJSBridgeMethod jsGetPushStreamInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (TextUtils.isEmpty(callback)) {
                return;
            }
            if (H5PluginManager.this.playGameCallBack != null) {
                JSONObject info = H5PluginManager.this.playGameCallBack.getPushStreamInfo();
                if (info != null) {
                    H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", info));
                } else {
                    H5PluginManager.this.callJs(method, callback,
                            JSBridgeUtil.buildResult(90001, "camera size not validate", null));
                }
            }
        }
    };
    /**
     * sendFacePointData pushes face points through this pair. clearFaceUGame(true) clears the
     * callback on each new page load.
     */
    private IJSBridgeMethod jsRegisterFacePointChannel = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("faceu-game",
                    "playgame----method_JSRegisterFacePointChannel---------callback-" + callback + ",method:" + method
                    + ",params:" + params);
            H5PluginManager.this.facePointCallback = callback;
            H5PluginManager.this.facePointMethod = method;
        }
    };
    /**
     * The image params go to PlayGameCallBack.drawImage only when a callback, params and the game
     * callback are all present.
     */
    private IJSBridgeMethod jsDrawImage = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (!TextUtils.isEmpty(callback) && params != null && H5PluginManager.this.playGameCallBack != null) {
                H5PluginManager.this.playGameCallBack.drawImage(params);
            }
        }
    };
    /**
     * onFaceUMenuClick sends menu clicks through this pair and waits for the page's JSON answer.
     */
    private IJSBridgeMethod jsRegisterFaceUGameMenuClickCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2()
                    .i("faceu-game",
                    "playgame----mJSRegisterFaceUGameMenuClickCallback---------callback-" + callback + ",method:"
                    + method + ",params:" + params);
            H5PluginManager.this.faceUMenuClickCallback = callback;
            H5PluginManager.this.faceUMenuClickMethod = method;
        }
    };
    /**
     * clearFaceUGame(false) tells the game to clear but keeps the registered face callbacks.
     */
    private IJSBridgeMethod jsClearFaceU = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2().i("faceu-game", "playgame--method_clearFaceU---callback:" + callback);
            H5PluginManager.this.clearFaceUGame(false, "method_clearFaceU");
        }
    };
    /**
     * The page's "action" is reported to the game callback as a success with an empty message.
     */
    private IJSBridgeMethod jsFaceUGameInfoSync = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                LogManager.getInstance2().i("faceu-game", "playgame--faceUGameInfoSync:" + params);
                if (params != null) {
                    String action = params.optString("action");
                    if (H5PluginManager.this.playGameCallBack != null) {
                        H5PluginManager.this.playGameCallBack.onPlayGame(action, true, "");
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };
    /**
     * showHint true opens the insufficient-balance dialog, and false opens the payment screen
     * directly; isFull picks the full activity or the dialog activity. Null params throw and are
     * caught, so nothing opens.
     */
    private IJSBridgeMethod jsRecharge = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                boolean showHint = params.optBoolean("showHint");
                String hint = params.optString("hint");
                boolean isFull = params.optBoolean("isFull");
                if (showHint) {
                    H5PluginManager.this.showNoEnoughDialog(hint, isFull);
                } else {
                    H5PluginManager.this.openPayment(isFull);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };
    private IJSBridgeMethod jsRegisterNativeLayoutChangeCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                H5PluginManager.this.nativeLayoutChangeCallback = callback;
                H5PluginManager.this.nativeLayoutChangeMethod = callback;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };
    private IJSBridgeMethod jsSyncMe = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            UserHttpManager.getInstance().fetchSelfUser(null);
        }
    };
    /**
     * Shows the invisibility dialog. Confirm echoes the params back and posts
     * BreakInvisibilityEvent, skip only echoes, and cancel sends no reply.
     */
    private IJSBridgeMethod jsBreakInvisible = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            NobleInvisibleHelper.getInstance().showInvisibleDialog(H5PluginManager.this.context, new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    try {
                        H5PluginManager.this.webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", params));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    EventBusManager.getInstance().getEventBus().post(new BreakInvisibilityEvent());
                }

                @Override
                public void onSkip() {
                    try {
                        H5PluginManager.this.webView.callbackJS(callback, JSBridgeUtil.buildResult(0, "", params));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {}
            });
        }
    };
    private IJSBridgeMethod jsRegisterRefreshBalanceCallback = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                H5PluginManager.this.refreshBalanceCallback = callback;
                H5PluginManager.this.refreshBalanceMethod = callback;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    };
    /**
     * Builds PlayVideoData from the params and hands it to h5Listener.playVideo with the web view
     * and callback. position sizes arrive as doubles and are truncated, so 120.7 becomes 120.
     * disableAudio defaults to true when missing.
     */
    private IJSBridgeMethod jsPlayVideo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            try {
                LivingLog.debug("h5dev", "method:" + method + ",callback:" + callback + "\uff0cparams\uff1a" + params);
                PlayVideoData data = new PlayVideoData();
                data.id = params.optInt("id");
                data.videoType = params.optString("videoType");
                data.filepath = params.optString("filepath");
                data.url = params.optString("url");
                data.md5 = params.optString("md5");
                data.videoAction = params.optInt("videoAction");
                JSONObject position = params.optJSONObject("position");
                if (position != null) {
                    try {
                        data.width = (int) position.optDouble("width");
                        data.height = (int) position.optDouble("height");
                        JSONObject point = position.optJSONObject("point");
                        if (point != null) {
                            data.left = (int) point.optDouble("left");
                            data.top = (int) point.optDouble("top");
                        }
                    } catch (Exception e2) {
                        LogManager.getInstance2().logException("H5PluginManager", e2);
                    }
                }
                data.zIndex = params.optInt("zIndex");
                data.loop = params.optInt("loop");
                data.renderMode = params.optInt("renderMode");
                data.disableAudio = params.optBoolean("disableAudio", true);
                H5Listener listener = H5PluginManager.this.h5Listener;
                if (listener != null) {
                    listener.playVideo(H5PluginManager.this.webView, callback, data);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                LogManager.getInstance2().logException("H5PluginManager", e2);
            }
        }
    };
    /**
     * A non-empty message becomes a local chat tip posted on the EventBus and is then confirmed to
     * the page with status 0; an empty message sends no reply.
     */
    private IJSBridgeMethod jsSendBarrage = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            if (params != null) {
                String message = params.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    ChatLocalTips tips = ChatLocalTips.createH5Tip(message);
                    H5PluginManager.this.postChatText(tips);
                    H5PluginManager.this.callJs(method, callback, JSBridgeUtil.buildResult(0, "", new JSONObject()));
                }
            }
        }
    };
    /**
     * The listener receives mode, authorId, liveId, the callback and the full params, and replies
     * itself.
     */
    private IJSBridgeMethod jsSetLiveMode = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LivingLog.debug("H5PluginManager", "method_setLiveMode " + method + " callback=" + callback + "  params=" + params);
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.setLiveMode(params.optString("mode"), params.optString("authorId"),
                        params.optString("liveId"), callback, params);
            }
        }
    };
    private IJSBridgeMethod jsCloseLive = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LogManager.getInstance2().i("H5PluginManager", "method_closeLive " + method);
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.onH5Finish();
            }
        }
    };
    /**
     * Only the callback is passed on; the listener answers the page later with room info.
     */
    private IJSBridgeMethod jsGetRoomInfo = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LivingLog.debug("H5PluginManager", "method_getRoomInfo " + method + " callback=" + callback + "  params=" + params);
            if (H5PluginManager.this.pluginListener != null) {
                H5PluginManager.this.pluginListener.getRoomInfo(callback);
            }
        }
    };
    /**
     * Acts only when "cloud_control_block" has open set and both title and msg are non-empty; the
     * block info then goes to pluginListener.onCloudControlBlock.
     */
    private IJSBridgeMethod jsQuitLive = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject params) {
            H5PluginStatisticsManager.INSTANCE.onCall(method, callback);
            LivingLog.debug("H5PluginManager", "method_getRoomInfo " + method + " callback=" + callback + "  params=" + params);
            if (params != null) {
                JSONObject block = params.optJSONObject("cloud_control_block");
                if (block != null) {
                    boolean open = block.optBoolean("open");
                    if (open) {
                        String title = block.optString("title");
                        String msg = block.optString("msg");
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
                            CloudControlBlockInfo info = new CloudControlBlockInfo();
                            info.setMsg(msg);
                            info.setOpen(open);
                            info.setTitle(title);
                            if (H5PluginManager.this.pluginListener != null) {
                                H5PluginManager.this.pluginListener.onCloudControlBlock(info);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Set by the constructors and nulled in destroy, after which dialogs and loads that check it
     * stop.
     */
    private Context context;

    /**
     * useInsetsTop stays false with this constructor.
     */
    public H5PluginManager(Context context) {
        this.context = context;
        CommonJsCall commonJsCall = this.commonJsCall;
        if (commonJsCall != null) {
            commonJsCall.init();
        }
    }

    /**
     * resetAll true is used on page loads so the next page must register its face callbacks again.
     * The game callback is told to "clear" in both cases.
     */
    private void clearFaceUGame(boolean resetAll, String from) {
        LogManager.getInstance2()
                .i("faceu-game", "playgame--clearFaceuGame---from:" + from + ",mPlayGameCallBack:" + playGameCallBack);
        if (resetAll) {
            facePointCallback = null;
            faceUMenuClickCallback = null;
        }
        PlayGameCallBack callBack = playGameCallBack;
        if (callBack != null) {
            callBack.onPlayGame("clear", true, "");
        }
    }

    /**
     * The full payment activity gets FLAG_ACTIVITY_NEW_TASK (268435456) so it can start from a
     * non-Activity context; the other case opens the dialog-style payment activity.
     */
    private void openPayment(boolean isFull) {
        if (isFull) {
            Intent intent = new Intent(context, PaymentActivity.class);
            intent.addFlags(268435456);
            context.startActivity(intent);
        } else {
            PaymentDialogActivity.start(context);
        }
    }

    /**
     * Every prompt or bracketed console message is treated as a bridge call and parsed by
     * JSBridge.handleJSCall. It returns true in all cases; callers decide what to do with the
     * JsPromptResult.
     */
    private boolean handleJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        JSBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.handleJSCall(message);
        }
        return true;
    }

    /**
     * Must run after jsBridge is created and before jsBridge.registerCallback(webView) in
     * initWebView, so every handler is in place when the page first calls in. Bridge names are the
     * strings the page calls and must match the page side exactly.
     */
    private void registerMethods() {
        jsBridge.registerMethod("getAnchors", jsGetAnchors);
        jsBridge.registerMethod("setHotRegions", jsSetHotRegions);
        jsBridge.registerMethod("showWebView", jsShowWebView);
        jsBridge.registerMethod("registerRoomCallback", jsRegisterRoomCallback);
        jsBridge.registerMethod("registerMenuClickCallback", jsRegisterMenuClickCallback);
        jsBridge.registerMethod("registerHostLifeCycleCallback", jsRegisterHostLifeCycleCallback);
        jsBridge.registerMethod("registerKeyEventCallback", jsRegisterKeyEventCallback);
        jsBridge.registerMethod("registerClearScreenCallback", jsRegisterClearScreenCallback);
        jsBridge.registerMethod("registerBeforeCloseCallback", jsRegisterBeforeCloseCallback);
        jsBridge.registerMethod("registerBeforeCloseAuthorCallback", jsRegisterBeforeCloseAuthorCallback);
        jsBridge.registerMethod("registerScreenSizeCallback", jsRegisterScreenSizeCallback);
        jsBridge.registerMethod("registerPopViewCallback", jsRegisterPopViewCallback);
        jsBridge.registerMethod("registerShakeCallback", jsRegisterShakeCallback);
        jsBridge.registerMethod("registerMessageChannel", jsRegisterMessageChannel);
        jsBridge.registerMethod("sendMessageToChannel", jsSendMessageToChannel);
        jsBridge.registerMethod("registerPublicRoomInfoCallback", jsRegisterPublicRoomInfoCallback);
        jsBridge.registerMethod("registerKeyboardEventCallback", jsRegisterKeyboardEventCallback);
        jsBridge.registerMethod("getPublicRoomInfo", jsGetPublicRoomInfo);
        jsBridge.registerMethod("showProomMiniProfile", jsShowProomMiniProfile);
        jsBridge.registerMethod("showProomShowGift", jsShowProomShowGift);
        jsBridge.registerMethod("getStatusBarHeight", jsGetStatusBarHeight);
        jsBridge.registerMethod("getUserIntimacy", jsGetUserIntimacy);
        jsBridge.registerMethod("getPocket", jsGetPocket);
        jsBridge.registerMethod("purchase", jsPurchase);
        jsBridge.registerMethod("showWanPopup", jsShowWanPopup);
        jsBridge.registerMethod("callShare", jsCallShare);
        jsBridge.registerMethod("requestLogin", jsRequestLogin);
        jsBridge.registerMethod("playSound", jsPlaySound);
        jsBridge.registerMethod("preloadRes", jsPreloadRes);
        jsBridge.registerMethod("requestHostLayout", jsRequestHostLayout);
        jsBridge.registerMethod("mallPay", jsMallPay);
        jsBridge.registerMethod("registerVisibilityChangeCallback", jsRegisterVisibilityChangeCallback);
        jsBridge.registerMethod("registerSyncPullInfoCallback", jsRegisterSyncPullInfoCallback);
        jsBridge.registerMethod("getSyncPullInfo", jsGetSyncPullInfo);
        jsBridge.registerMethod("invokePRoomLayoutMethods", jsInvokePRoomLayoutMethods);
        jsBridge.registerMethod("setEmoticonInfo", jsSetEmoticonInfo);
        jsBridge.registerMethod("getSign", jsGetSign);
        jsBridge.registerMethod("setPLayout", jsSetPLayout);
        jsBridge.registerMethod("registerPLayoutOnClickCallback", jsRegisterPLayoutOnClickCallback);
        jsBridge.registerMethod("route", jsRoute);
        jsBridge.registerMethod("getParameters", jsGetParameters);
        jsBridge.registerMethod("invokeMultiPkMethods", jsInvokeMultiPkMethods);
        jsBridge.registerMethod("registerMultiPkCallback", jsRegisterMultiPkCallback);
        jsBridge.registerMethod("setAudioDisable", jsSetAudioDisable);
        jsBridge.registerMethod("setVideoDisable", jsSetVideoDisable);
        jsBridge.registerMethod("setRemoteAudioDisable", jsSetRemoteAudioDisable);
        jsBridge.registerMethod("setRemoteVideoDisable", jsSetRemoteVideoDisable);
        jsBridge.registerMethod("disableFeatures", jsDisableFeatures);
        jsBridge.registerMethod("registerRecordCallback", jsRegisterRecordCallback);
        jsBridge.registerMethod("getViewsFrame", jsGetViewsFrame);
        jsBridge.registerMethod("sendBarrage", jsSendBarrage);
        jsBridge.registerMethod("updateViewsFrame", jsUpdateViewsFrame);
        // All audio mixing names share one handler that dispatches on the method name.
        for (String name : AUDIO_MIXING_METHODS) {
            jsBridge.registerMethod(name, jsAudioMixing);
        }
        jsBridge.registerMethod("registerFacePointChannel", jsRegisterFacePointChannel);
        jsBridge.registerMethod("drawImage", jsDrawImage);
        jsBridge.registerMethod("getPushStreamInfo", jsGetPushStreamInfo);
        jsBridge.registerMethod("registerFaceUGameMenuClickCallback", jsRegisterFaceUGameMenuClickCallback);
        jsBridge.registerMethod("clearFaceU", jsClearFaceU);
        jsBridge.registerMethod("faceUGameInfoSync", jsFaceUGameInfoSync);
        jsBridge.registerMethod("recharge", jsRecharge);
        jsBridge.registerMethod("registerRefreshBalanceCallback", jsRegisterRefreshBalanceCallback);
        jsBridge.registerMethod("playVideo", jsPlayVideo);
        jsBridge.registerMethod("registerChatPushCallback", jsRegisterChatPushCallback);
        jsBridge.registerMethod("registerHappyPkPositionChange", jsRegisterHappyPkPositionChange);
        jsBridge.registerMethod("registerHappyPkStatusChange", jsRegisterHappyPkStatusChange);
        jsBridge.registerMethod("sendData", jsSendData);
        jsBridge.registerMethod("receiveData", jsReceiveData);
        jsBridge.registerMethod("getImmerse", jsGetImmerse);
        jsBridge.registerMethod("closeAction", jsCloseAction);
        jsBridge.registerMethod("showLinkApplyView", jsShowLinkApplyView);
        jsBridge.registerMethod("showLinkMicInvitationView", jsShowLinkMicInvitationView);
        jsBridge.registerMethod("registerCallback", jsRegisterCallback);
        jsBridge.registerMethod("setFollowInfo", jsSetFollowInfo);
        jsBridge.registerMethod("closeAllHalfPage", jsCloseAllHalfPage);
        jsBridge.registerMethod("registerNativeLayoutChangeCallback", jsRegisterNativeLayoutChangeCallback);
        jsBridge.registerMethod("syncMe", jsSyncMe);
        jsBridge.registerMethod("breakInvisible", jsBreakInvisible);
        jsBridge.registerMethod("clearFocus", jsClearFocus);
        jsBridge.registerMethod("requestFocus", jsRequestFocus);
        jsBridge.registerMethod("setLiveMode", jsSetLiveMode);
        jsBridge.registerMethod("getRoomInfo", jsGetRoomInfo);
        jsBridge.registerMethod("quitLive", jsQuitLive);
        jsBridge.registerMethod("registerGameInfo", jsRegisterGameInfo);
        jsBridge.registerMethod("closeLive", jsCloseLive);
        jsBridge.registerMethod("configWanButton", jsConfigWanButton);
        jsBridge.registerMethod("configMusicButton", jsConfigMusicButton);
        jsBridge.registerMethod("registerShowAudioMixer", jsRegisterShowAudioMixer);
        jsBridge.registerMethod("registerViewVisibilityChangeCallback", jsRegisterViewVisibilityChangeCallback);
        // CommonJsCall adds its own shared handlers after the ones above.
        commonJsCall.register(jsBridge);
    }

    /**
     * Rebuilds the main web view after its render process died. The dead view is detached from
     * parentLayout and destroyed, then initWebView runs again with the saved layouts and listener,
     * which creates a new view, managers and bridge and requests a token again when logged in. It
     * returns true only when the rebuild ran.
     */
    private boolean recreateWebView() {
        boolean recreated = false;
        try {
            H5PluginWebView view = this.webView;
            if (view != null && rootLayout != null) {
                LinearLayout parent = this.parentLayout;
                if (parent != null) {
                    parent.removeView(view);
                    this.webView.destroy();
                    this.webView = null;
                    initWebView(immersiveLayout, rootLayout, this.parentLayout, this.pluginListener);
                    recreated = true;
                }
            }
            return recreated;
        } catch (Exception exception) {
            LogManager.getInstance2().logException("WebView", exception);
            return false;
        }
    }

    /**
     * Identical rects give identical keys, so drawing the same area again replaces its old debug
     * view. For example, Rect(10,20,110,70) gives "hot:10-20-110-70".
     */
    private String hotAreaKey(Rect rect) {
        return "hot:" + rect.left + "-" + rect.top + "-" + rect.right + "-" + rect.bottom;
    }

    /**
     * Cancels the delayed loading dialog and closes it if it is already open. It is called at the
     * start of a load, on page finish, on a load error and on destroy.
     */
    private void removeWebViewCallbacks() {
        WebView view = this.webView;
        if (view != null) {
            view.removeCallbacks(showLoadingRunnable);
        }
        Dialog dialog = loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends {key:{"state":state}}, for example {"hotWord":{"state":1}}. It goes through
     * callBackJS, so the callback name is also used as the method name.
     */
    private void sendVisibilityInfo(String key, int state) {
        LivingLog.debug("h5dev-hotword",
                "sendViewVisibilityInfoToJS key:" + key + ",state:" + state + ",mViewVisibilityChangedCallback:"
                + viewVisibilityChangedCallback);
        if (!TextUtils.isEmpty(viewVisibilityChangedCallback)) {
            try {
                JSONObject jSONObject = new JSONObject();
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("state", state);
                jSONObject.put(key, jSONObject2);
                callBackJS(viewVisibilityChangedCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                LivingLog.debug("H5PluginManager", e2.getLocalizedMessage());
            }
        }
    }

    private void dismissRetryDialog() {
        Dialog dialog = retryDialog;
        if (dialog != null && dialog.isShowing()) {
            retryDialog.dismiss();
        }
    }

    private boolean isCurrentUrl(String url) {
        WebView view = this.webView;
        if (view == null) {
            return false;
        }
        String currenturl = view.getUrl();
        if (TextUtils.isEmpty(currenturl)) {
            return false;
        }
        return currenturl.split("\\?")[0].equals(url.split("\\?")[0]);
    }

    /**
     * The plugin needs API 19 or above. Logged-in users always pass that check, and guests pass
     * only when guest support was applied.
     */
    public static boolean isH5Enabled() {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        if (!UserUtilsLite.isLogin()) {
            return guestSupported;
        }
        return true;
    }

    /**
     * The rect goes to pluginListener.onGiftTip, and then the page is answered {"return":true}.
     * With no listener nothing is sent.
     */
    private void notifyPlayView(String method, String uid, int left, int top, int right, int bottom, String callback) {
        H5PluginListener listener = this.pluginListener;
        if (listener != null) {
            listener.onGiftTip(uid, left, top, right, bottom);
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("return", true);
                callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * HJJavaScriptInterface methods are called by the WebView on its own background thread, so the
     * reply is moved to the UI thread before the web view is touched. An empty callback or null
     * data is dropped.
     */
    private void postJsCallback(String jsCallback, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(jsCallback) && jsonObject != null) {
            ThreadUtils.runOnUiThread(() -> callWebView(jsCallback, jsonObject));
        }
    }

    /**
     * Every page switch goes through here. It first resets the old page's state (face game,
     * visibility, hot areas, callbacks, dialogs, forceShow) and tells the listener the plugin
     * closed. It then either blanks the view, loads at once with cookies when a token exists or
     * guests are allowed, or parks the url in pendingLoadUrl and starts a token exchange.
     */
    private void loadUrlInternal(String url) {
        String wrapped = hostReplace.replaceUrl(url, standbyHost);
        LogManager.getInstance2().d("H5PluginManager loadUrl " + wrapped);
        clearFaceUGame(true, "_loadUrl");
        showWebView(false);
        setHotAreas(null);
        resetRoomState();
        dismissRetryDialog();
        removeWebViewCallbacks();
        forceShow = false;
        H5PluginListener listener = this.pluginListener;
        if (listener != null) {
            listener.onPluginClosed();
        }
        // about:blank skips cookies and tokens entirely and leaves currentUrl empty, so reload and
        // isSameUrl treat the page as having no url.
        if (TextUtils.equals(wrapped, "about:blank")) {
            WebView view = this.webView;
            if (view != null) {
                view.loadUrl(wrapped);
            }
            currentUrl = "";
            return;
        }
        String withInsets = appendInsetsTop(wrapped);
        currentUrl = withInsets;
        // Without a token the url waits in pendingLoadUrl. A logged-out guest with guest support
        // loads now with an empty h5_token cookie; anyone else gets an exchange, unless one is
        // already running, whose success handler loads the parked url.
        if (h5Token == null) {
            pendingLoadUrl = withInsets;
            if (guestSupported && !UserUtilsLite.isLogin()) {
                if (this.webView != null) {
                    setCookiesAndLoad(pendingLoadUrl);
                    pendingLoadUrl = null;
                }
            } else if (!exchangingToken.get()) {
                exchangeToken();
            }
        } else if (this.webView != null) {
            setCookiesAndLoad(withInsets);
            pendingLoadUrl = null;
        }
    }

    /**
     * Exceptions from the engine, or a null params for a method that reads params, are caught here
     * so a bad page call cannot crash the host.
     */
    private void invokeAudioMixing(String method, String callback, JSONObject params) {
        try {
            invokeAudioEngine(method, callback, params);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Enabling guest support also retries a url that was parked waiting for a token, so a
     * logged-out user is not left on a blank plugin.
     */
    private void applyGuestSupport(boolean supported) {
        H5PluginManager.guestSupported = supported;
        if (supported && !TextUtils.isEmpty(pendingLoadUrl)) {
            loadUrlInternal(pendingLoadUrl);
        }
    }

    private void callWebView(String jsCallback, JSONObject jsonObject) {
        H5PluginWebView view = this.webView;
        if (view != null) {
            view.callbackJS(jsCallback, jsonObject);
        }
    }

    /**
     * Skipped when the manager has no context or the listener says the host is no longer
     * available. The dialog is created once and reused.
     */
    private void showLoadingDialog() {
        if (context == null) {
            return;
        }
        H5PluginListener listener = this.pluginListener;
        if (listener != null && !listener.isAvailable()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new H5LoadingDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * The dialog and its retry listener are created once. Retrying posts loadUrl on the web view
     * rather than calling it inline, and a dialog already showing for the same url is not shown
     * again.
     */
    private void showRetryDialog(String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (retryDialog == null) {
                retryDialog = new H5RetryDialog(context);
                retryDialog.setRetryListener(new H5RetryListener() {
                    @Override
                    public void onRetry(String retryUrl) {
                        WebView view = H5PluginManager.this.webView;
                        if (view != null) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    H5PluginManager.this.loadUrl(retryUrl);
                                }
                            });
                        }
                    }
                });
            }
            if (retryDialog.isShowingFor(url)) {
                return;
            }
            retryDialog.setUrl(url);
            retryDialog.show();
        }
    }

    /**
     * shareTo empty or "all" opens the share popup menu, and any other value shares straight to
     * that target through SharePopupMenu.shareDirectly.
     */
    private void share(String relateId, String link, String title, String content, String cover, String shareTo,
            String sharePage, String wxUname, String wxPath, int wxType) {
        EventAgentWrapper.onShareButtonClick(AppEnvLite.getContext(), "h5");
        if (!TextUtils.isEmpty(shareTo) && !"all".equalsIgnoreCase(shareTo)) {
            SharePopupMenu.shareDirectly(context, relateId, link, title, content, cover, shareTo, sharePage, wxUname, wxPath,
                    wxType, "");
        } else {
            sharePopupMenu = new SharePopupMenu(context);
            sharePopupMenu.setShareInfo(relateId, link, title, content, cover, sharePage);
            sharePopupMenu.setWxInfo(wxUname, wxPath, wxType);
            sharePopupMenu.show(true);
        }
    }

    /**
     * Null or empty areas clear the touch regions on both the listener and the web view. In debug
     * mode each rect is redrawn as a view placed by left and top margins, with -1 marking the
     * right and bottom margins unused. For example, Rect(10,20,110,70) becomes a 100x50 view at
     * left 10, top 20.
     */
    private void setHotAreas(ArrayList<Rect> hotAreas) {
        H5PluginListener listener = this.pluginListener;
        if (listener != null) {
            listener.setTouchRects(hotAreas);
        }
        H5PluginWebView view = this.webView;
        if (view != null) {
            view.setHotAreas(hotAreas);
        }
        if (debugHotAreas && rootLayout != null) {
            clearHotAreaViews();
            if (hotAreas != null && hotAreas.size() > 0) {
                for (Rect rect : hotAreas) {
                    int left = rect.left;
                    int top = rect.top;
                    int width = rect.right - left;
                    int height = rect.bottom - top;
                    createPlayWebView(hotAreaKey(rect), left, -1, top, -1, width, height, null);
                }
            }
        }
    }

    /**
     * Uses the engine returned by pluginListener.getHostInEngine; with no listener or engine,
     * nothing runs and getters send no reply. Setters act without replying, and getters reply with
     * status 0 and a single value.
     */
    private void invokeAudioEngine(String method, String callback, JSONObject params) throws JSONException {
        H5PluginListener listener = this.pluginListener;
        QHLiveCloudHostInEngine engine;
        if (listener != null) {
            engine = listener.getHostInEngine();
        } else {
            engine = null;
        }
        if (engine == null) {
            return;
        }
        switch (method) {
            case "resumeAudioMixing": {
                engine.resumeAudioMixing();
                break;
            }
            case "pauseAudioMixing": {
                engine.pauseAudioMixing();
                break;
            }
            case "setAudioMixingPosition": {
                engine.setAudioMixingPosition(params.optInt("position"));
                break;
            }
            case "getAudioMixingPublishVolume": {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("volume", engine.getAudioMixingPublishVolume());
                callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                break;
            }
            case "getAudioMixingDuration": {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("duration", engine.getAudioMixingDuration());
                callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                break;
            }
            case "startAudioMixing": {
                engine.startAudioMixing(params.optString("filePath"), params.optBoolean("loopback"),
                        params.optBoolean("replace"), params.optInt("cycle"));
                break;
            }
            case "stopAudioMixing": {
                engine.stopAudioMixing();
                break;
            }
            case "getAudioMixingPlayoutVolume": {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("volume", engine.getAudioMixingPlayoutVolume());
                callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                break;
            }
            case "adjustAudioMixingPublishVolume": {
                engine.adjustAudioMixingPublishVolume(params.optInt("volume"));
                break;
            }
            case "adjustAudioMixingVolume": {
                engine.adjustAudioMixingVolume(params.optInt("volume"));
                break;
            }
            case "adjustAudioMixingPlayoutVolume": {
                engine.adjustAudioMixingPlayoutVolume(params.optInt("volume"));
                break;
            }
            case "getAudioMixingCurrentPosition": {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("position", engine.getAudioMixingCurrentPosition());
                callJs(method, callback, JSBridgeUtil.buildResult(0, "", jSONObject));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only https, http and bralefen urls load; anything else shows a toast. The page gets t
     * (current millis) and v (app version) query params, plus liveId, authorId and userId only
     * when all three are known. It then arms the 3 s loading dialog when the room bean asks for
     * it, reports the load to the monitor helper and counts it in analytics.
     */
    private void loadUrlWithMonitor(String url) {
        if (!url.startsWith("https://") && !url.startsWith("http://") && !url.startsWith("bralefen://")) {
            ToastUtils.showToast(context, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqz));
        } else if (isWebLoadable(url)) {
            Map<String, String> params = new HashMap<>();
            params.put("t", String.valueOf(System.currentTimeMillis()));
            params.put("v", AppEnvLite.getVersionName());
            if (!TextUtils.isEmpty(liveId)) {
                AuchorBean author = this.author;
                if (author != null && !TextUtils.isEmpty(author.getUid())) {
                    AuchorBean user = this.currentUser;
                    if (user != null && !TextUtils.isEmpty(user.getUid())) {
                        params.put("liveId", liveId);
                        params.put("authorId", this.author.getUid());
                        params.put("userId", this.currentUser.getUid());
                    }
                }
            }
            String fullUrl = JumpUtils.H5Inner.appendQueryParams(url, params);
            if (webView != null) {
                RoomH5Bean bean = roomH5Bean;
                if (bean != null && bean.isLoading()) {
                    webView.postDelayed(showLoadingRunnable, 3000L);
                }
                WebViewMonitorHelper.getInstance().onLoadUrl(webView, url);
                webView.loadUrl(fullUrl);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "WebViewLoadTimes", "loadUrl", fullUrl);
            }
        } else {
            JumpUtils.H5Inner.openUrl(AppEnvLite.getContext(), url);
            showWebView(false);
        }
    }

    /**
     * Adds the current status bar height as "insetsTop" once, only when useInsetsTop is set; a url
     * already containing "insetsTop" is left alone.
     */
    private String appendInsetsTop(String url) {
        if (url != null && useInsetsTop && !url.contains("insetsTop")) {
            Map<String, String> params = new HashMap<>();
            params.put("insetsTop", String.valueOf(MarginWindowInsetsKt.getStatusBarHeight()));
            url = JumpUtils.H5Inner.appendQueryParams(url, params);
        }
        return url;
    }

    /**
     * Cookies are reset before each load. removeAllCookie clears the whole app-wide WebView cookie
     * store, then userId is set for the cookie domain. A url containing that domain also gets
     * h5_token and token cookies on the domain; any other url gets only h5_token, scoped to that
     * exact url. The domain falls back to CookieUtils.domain when the host yields none.
     */
    private void setCookiesAndLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            String domain = HttpUtils.getCookieDomain(Uri.parse(url).getHost());
            if (TextUtils.isEmpty(domain)) {
                domain = CookieUtils.domain;
            }
            CookieSyncManager.createInstance(context).sync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            String userToken;
            if (!TextUtils.isEmpty(this.h5Token)) {
                userToken = this.h5Token;
            } else {
                userToken = "";
            }
            if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
                cookieManager.setCookie(domain + "/", "userId=" + UserUtilsLite.getUserId() + "; Domain=" + domain);
            }
            if (url.contains(domain)) {
                cookieManager.setCookie(domain + "/", "h5_token=" + userToken + "; Domain=" + domain);
                cookieManager.setCookie(domain + "/", "token=" + UserUtilsLite.getToken() + "; Domain=" + domain);
            } else {
                cookieManager.setCookie(url, "h5_token=" + userToken);
            }
            CookieSyncManager.getInstance().sync();
            loadUrlWithMonitor(url);
        }
    }

    /**
     * With no ValueCallback the data is sent one way; with one, the page's return value is
     * delivered to it. When the web view or callback name is missing, result receives errValue, if
     * both are non-null, so a caller waiting on the answer, such as beforeClose, is not left
     * hanging.
     */
    public void callBackJsInternal(String method, String jsCallback, JSONObject data, ValueCallback<String> result,
            String errValue) {
        LogManager.getInstance2().i("H5PluginManager", "callBackJS " + jsCallback + "  " + data + ",mWebView:" + webView);
        if (webView != null && !TextUtils.isEmpty(jsCallback)) {
            if (result == null) {
                webView.callJsWithObject(method, jsCallback, data);
            } else {
                webView.callJsFunctionWithObject(method, jsCallback, data, result);
            }
        } else {
            if (result != null && errValue != null) {
                result.onReceiveValue(errValue);
            }
            LogManager.getInstance2()
                    .d("H5PluginManager call back js  webview is null:" + (webView == null) + " call back is null"
                    + TextUtils.isEmpty(jsCallback));
        }
    }

    /**
     * Sends {"view":view,"isshow":flag} through the pop-view pair; without a registered callback
     * it returns at once.
     */
    public void notifyPopViewChange(String view, boolean ispopShow) {
        if (popViewCallback == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("view", view);
            jSONObject.put("isshow", ispopShow);
            callJs(popViewMethod, popViewCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            LivingLog.debug("H5PluginManager", "onPopViewChange callback. data=" + jSONObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * data is passed as an already-serialized string without a result envelope.
     */
    public void callBackJsRaw(String method, String jsCallback, String data) {
        LogManager.getInstance2().i("H5PluginManager", "callBackJS " + jsCallback + "  " + data);
        if (webView != null && !TextUtils.isEmpty(jsCallback)) {
            webView.callJsFunction(method, jsCallback, data, null);
        } else {
            LogManager.getInstance2()
                    .d("H5PluginManager call back js  webview is null:" + (webView == null) + " call back is null"
                    + TextUtils.isEmpty(jsCallback));
        }
    }

    /**
     * The flag is recorded before the callback check, so getParameters reports it even when no
     * page listens. The return value says whether the page was told.
     */
    public boolean notifyRecordChange(boolean curRecord) {
        this.recording = curRecord;
        if (recordCallback == null) {
            return false;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("isRecord", curRecord);
            callJs(recordMethod, recordCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            return true;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Stops any bridge-started sound, then stores the room. A registered room callback receives
     * userInfo, authorInfo and liveid; otherwise the room is only stored for later requests and
     * loads.
     */
    public void onRoomChanged(AuchorBean user, AuchorBean author, String liveId) {
        LivingLog.debug("GNM673", "onRoomChanged");
        BralefenAudioPlayer.release();
        this.currentUser = user;
        this.author = author;
        this.liveId = liveId;
        if (!TextUtils.isEmpty(roomCallback)) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("userInfo", JSBridgeUtil.toJson(this.currentUser));
                jSONObject.put("authorInfo", JSBridgeUtil.toJson(this.author));
                jSONObject.put("liveid", this.liveId);
                callJs(roomMethod, roomCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The next loadUrlInternal finds no token and starts a fresh exchange, since the running flag
     * is cleared too.
     */
    public void resetTokenState() {
        h5Token = null;
        exchangingToken.set(false);
    }

    /**
     * Sends width and height both in pixels and in dp, for example screenwidth_px 1080 with
     * screenwidth as pxToDp(1080). The landscape argument is not part of the payload.
     */
    public void notifyScreenOrientation(boolean screenLandscape) {
        if (screenSizeCallback == null) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("screenwidth_px", DisplayUtils.getScreenWidth());
            jSONObject.put("screenheight_px", DisplayUtils.getScreenHeight());
            jSONObject.put("screenwidth", PlayViewUtil.pxToDp(DisplayUtils.getScreenWidth()));
            jSONObject.put("screenheight", PlayViewUtil.pxToDp(DisplayUtils.getScreenHeight()));
            callJs(screenSizeMethod, screenSizeCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            LivingLog.debug("H5PluginManager", "onScreenOrientationChange callback. data=" + jSONObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Releases managers first, then the bridge, sensor, CommonJsCall and JS interface, and only
     * then tears down the web view. The finally block nulls context, rootLayout, listener and
     * token even if teardown throws, so the instance is not meant to be used afterwards.
     */
    public void destroy() {
        MallPayManager mallPayManager = this.mallPayManager;
        if (mallPayManager != null) {
            mallPayManager.release();
            this.mallPayManager = null;
        }
        H5ParamsManager h5ParamsManager = paramsManager;
        if (h5ParamsManager != null) {
            h5ParamsManager.release();
            paramsManager = null;
        }
        H5RouteManager h5RouteManager = routeManager;
        if (h5RouteManager != null) {
            h5RouteManager.release();
            routeManager = null;
        }
        H5RegisterCallbackManager h5RegisterCallbackManager = registerCallbackManager;
        if (h5RegisterCallbackManager != null) {
            h5RegisterCallbackManager.release();
            registerCallbackManager = null;
        }
        AgoraGameManager gameManager = agoraGameManager;
        if (gameManager != null) {
            gameManager.destroy();
            agoraGameManager = null;
        }
        if (proomActionCallback != null) {
            proomActionCallback = null;
        }
        nativeLayoutChangeCallback = null;
        JSBridge bridge = this.jsBridge;
        if (bridge != null) {
            bridge.destroy();
        }
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
            this.sensorManager = null;
            accelerometer = null;
        }
        CommonJsCall commonJsCall = this.commonJsCall;
        if (commonJsCall != null) {
            commonJsCall.release();
        }
        HJJavaScriptInterface javaScriptInterface = jsInterface;
        if (javaScriptInterface != null) {
            javaScriptInterface.destroy();
        }
        H5PluginStatisticsManager.INSTANCE.onRoomChanged();
        // The view is detached and stopped, JavaScript is turned off and caches and history are
        // cleared before destroy, so no script runs against a half-destroyed view. Pending loading
        // callbacks are removed before the view goes away.
        try {
            WebView view = this.webView;
            if (view != null) {
                view.removeOnLayoutChangeListener(layoutChangeListener);
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                this.webView.stopLoading();
                this.webView.getSettings().setJavaScriptEnabled(false);
                this.webView.clearCache(false);
                this.webView.clearHistory();
                this.webView.clearView();
                this.webView.removeAllViews();
                removeWebViewCallbacks();
                this.webView.destroy();
                this.webView = null;
            }
            HashMap<String, H5PluginWebView> views = this.hotAreaViews;
            if (views != null) {
                views.clear();
                this.hotAreaViews = null;
            }
            if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
                EventBusManager.getInstance().getEventBus().unregister(this);
            }
            dismissRetryDialog();
        } catch (Exception e2) {} finally {
            context = null;
            rootLayout = null;
            this.pluginListener = null;
            h5Token = null;
            callShareData = null;
            forceShow = false;
        }
    }

    /**
     * Passes a host time value for the given component on to CommonJsCall, which shares it with
     * the page.
     */
    public void notifyTimeReceived(String cmp, long time) {
        CommonJsCall commonJsCall = this.commonJsCall;
        if (commonJsCall != null) {
            commonJsCall.onTimeReceive(cmp, time);
        }
    }

    /**
     * Needs initWebView to have run, since paramsManager is created there. Layer type 2 is
     * LAYER_TYPE_HARDWARE and 1 is LAYER_TYPE_SOFTWARE, and the params manager is told the choice
     * so the page can read it.
     */
    public void enableHardwareAcceleration(boolean enableAccelerate) {
        if (webView == null) {
            return;
        }
        paramsManager.setHardwareAccelerated(enableAccelerate);
        if (enableAccelerate) {
            webView.setLayerType(2, null);
        } else {
            webView.setLayerType(1, null);
        }
        LogManagerLite.getInstance().i("H5PluginManager", "enableHardware " + enableAccelerate);
    }

    /**
     * Sets the running flag before sending the request and clears it after the response in both
     * success and failure. On success the token is stored, the listener gets it for its button,
     * and pendingLoadUrl, or failing that currentUrl, is loaded again with cookies. A response
     * without "data" leaves the token null and keeps pendingLoadUrl.
     */
    public void exchangeToken() {
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject response) {
                LivingLog.debug("H5PluginManager", "exchangeToken failure msg = " + message + " : errno=" + errno);
                H5PluginManager.this.h5Token = null;
                H5PluginManager.this.pendingLoadUrl = null;
                H5PluginManager.this.exchangingToken.set(false);
            }

            @Override
            public void onResponse(JSONObject result) {
                LivingLog.debug("H5PluginManager", "exchangeToken resp received");
                try {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        H5PluginManager.this.h5Token = data.optString("token");
                        if (H5PluginManager.this.pluginListener != null) {
                            H5PluginManager.this.pluginListener.updateButton(H5PluginManager.this.getToken());
                        }
                        if (!TextUtils.isEmpty(H5PluginManager.this.pendingLoadUrl)) {
                            H5PluginManager.this.loadUrlInternal(H5PluginManager.this.pendingLoadUrl);
                        } else if (!TextUtils.isEmpty(H5PluginManager.this.currentUrl)) {
                            H5PluginManager.this.loadUrlInternal(H5PluginManager.this.currentUrl);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    H5PluginManager.this.h5Token = null;
                    H5PluginManager.this.pendingLoadUrl = null;
                }
                H5PluginManager.this.exchangingToken.set(false);
            }
        };
        exchangingToken.set(true);
        HttpRequest<JSONObject> request = new JsonRequest(0, HttpConstant.Login.H5_TOKEN, requestListener);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        request.addGetParameter("src", "apih5");
        HttpClient.addRequest(request);
    }

    /**
     * Removes every extra web view, debug areas and createPlayWebView views alike, from rootLayout
     * and empties the map.
     */
    public void clearHotAreaViews() {
        HashMap<String, H5PluginWebView> views = this.hotAreaViews;
        if (views != null && rootLayout != null) {
            for (String key : views.keySet()) {
                H5PluginWebView view = getWebView(key);
                if (view != null) {
                    rootLayout.removeView(view);
                }
            }
            this.hotAreaViews.clear();
        }
    }

    public boolean isH5Visible() {
        return h5Visible;
    }

    /**
     * Called on every page load so callbacks from the old page do not receive events meant for the
     * new one. It also stops the shake sensor and resets the singleton managers.
     * musicButtonCallback and refreshBalanceCallback are not cleared here.
     */
    public void resetRoomState() {
        popViewCallback = null;
        screenSizeCallback = null;
        viewsFrameCallback = null;
        viewsFrameMethod = null;
        clearScreenCallback = null;
        beforeCloseCallback = null;
        beforeCloseAuthorCallback = null;
        lifeCycleCallback = null;
        menuClickCallback = null;
        messageChannelCallback = null;
        roomCallback = null;
        shakeCallback = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
            sensorManager = null;
            accelerometer = null;
        }
        keyboardEventCallback = null;
        syncPullInfoCallback = null;
        pLayoutClickCallback = null;
        multiPkCallback = null;
        recordCallback = null;
        userIntimacyCallback = null;
        wanButtonCallback = null;
        audioMixerCallback = null;
        H5ChatPushCallbackManager chatPushManager = chatPushCallbackManager;
        if (chatPushManager != null) {
            chatPushManager.reset();
        }
        H5HappyPKPositionManager positionManager = happyPKPositionManager;
        if (positionManager != null) {
            positionManager.reset();
        }
        HappyPKStatusChangeManager statusChangeManager = happyPKStatusChangeManager;
        if (statusChangeManager != null) {
            statusChangeManager.reset();
        }
        H5PluginExternalGiftSequenceManager sequenceManager = giftSequenceManager;
        if (sequenceManager != null) {
            sequenceManager.reset();
        }
        WebViewVisibilityManager visibilityManager = this.visibilityManager;
        if (visibilityManager != null) {
            visibilityManager.release();
        }
        H5RegisterCallbackManager callbackManager = registerCallbackManager;
        if (callbackManager != null) {
            callbackManager.clearCallbacks();
        }
        nativeLayoutChangeCallback = null;
        viewVisibilityChangedCallback = null;
    }

    /**
     * Sends data to the page callback stored under that method name by registerCallback, if the
     * manager still exists.
     */
    public void invokeRegisterCallback(String callback, JSONObject jsonObject) {
        H5RegisterCallbackManager manager = registerCallbackManager;
        if (manager != null) {
            manager.callbackIfNeeded(callback, jsonObject);
        }
    }

    /**
     * Removes both the view from rootLayout and its map entry, leaving other keys untouched.
     */
    public void removeWebView(String url) {
        if (hotAreaViews != null && rootLayout != null) {
            H5PluginWebView view = getWebView(url);
            if (view != null) {
                rootLayout.removeView(view);
                hotAreaViews.remove(url);
            }
        }
    }

    public H5PluginWebView getWebView(String url) {
        HashMap<String, H5PluginWebView> views = this.hotAreaViews;
        if (views == null) {
            return null;
        }
        return views.get(url);
    }

    /**
     * Forgets the room config and the pending url, guest and visibility values, so the next
     * loadUrl is no longer deferred to a room url.
     */
    public void resetH5Room() {
        roomH5Bean = null;
        pendingUrl = null;
        pendingGuestSupport = false;
        pendingVisible = false;
    }

    /**
     * Returns the WebView's live url, which can differ from the currentUrl field, or the literal
     * text "web view is null" when there is no view.
     */
    public String getCurrentUrl() {
        WebView view = this.webView;
        return view == null ? "web view is null" : view.getUrl();
    }

    public String getToken() {
        return !TextUtils.isEmpty(h5Token) ? h5Token : "";
    }

    /**
     * Blanks the page, hides it, clears hot areas, cancels the web-app request and forgets pending
     * and room state. currentUrl and pendingLoadUrl are set to "" so a later token exchange does
     * not reload the old page.
     */
    public void resetAll() {
        currentUrl = "";
        pendingLoadUrl = "";
        WebView view = this.webView;
        if (view != null) {
            view.loadUrl("about:blank");
        }
        showWebView(false);
        setHotAreas(null);
        setGuestSupport(false);
        List<WebAppWatchLiveItemBean> items = webAppItems;
        if (items != null) {
            items.clear();
        }
        HttpTask task = webAppTask;
        if (task != null) {
            task.cancel();
        }
        h5Visible = false;
        pendingUrl = null;
        pendingGuestSupport = false;
        pendingVisible = false;
        roomH5Bean = null;
    }

    /**
     * Sends {"event","width","height"} through the keyboard event pair; sendPlayerEventPublic is a
     * public alias.
     */
    public void sendPlayerEvent(String event, int width, int height) {
        if (!TextUtils.isEmpty(keyboardEventCallback)) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("event", event);
                jSONObject.put("width", width);
                jSONObject.put("height", height);
                callJs(keyboardEventMethod, keyboardEventCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                LivingLog.debug("H5PluginManager", e2.getLocalizedMessage());
            }
        }
    }

    public List<WebAppWatchLiveItemBean> getWebAppItems() {
        return webAppItems;
    }

    /**
     * Wraps native channel data in a status-0 result for the message-channel callback; without a
     * callback it is only logged.
     */
    public void sendMessageToJs(JSONObject jsonData) {
        Logger.logValues("H5PluginManager", messageChannelCallback, jsonData);
        if (!TextUtils.isEmpty(messageChannelCallback)) {
            callJs(messageChannelMethod, messageChannelCallback, JSBridgeUtil.buildResult(0, "", jsonData));
        }
    }

    public boolean hasRegisteredCallback(String method) {
        H5RegisterCallbackManager manager = registerCallbackManager;
        if (manager != null) {
            return manager.hasCallback(method);
        }
        return false;
    }

    /**
     * A registered menu callback is called and its return value is handled by MyValueCallback.
     * Without a callback, an "open" click is reported to the game as failed with a fixed message,
     * and other actions are ignored.
     */
    public void onFaceUMenuClick(JSONObject json) {
        LogManager.getInstance2()
                .i("faceu-game",
                "playgame--mJSRegisterFaceUGameMenuClickCallback:" + faceUMenuClickCallback + ",json:" + json);
        if (faceUMenuClickCallback != null) {
            JSONObject result = JSBridgeUtil.buildResult(0, "", json);
            String action = json != null ? json.optString("action") : "";
            callBackJsInternal(faceUMenuClickMethod, faceUMenuClickCallback, result, new MyValueCallback(action), null);
        } else if (json != null) {
            String action = json.optString("action");
            if (TextUtils.equals("open", action)) {
                PlayGameCallBack callBack = playGameCallBack;
                if (callBack != null) {
                    callBack.onPlayGame(action, false, "\u5f53\u524d\u573a\u666f\u4e0d\u652f\u6301");
                }
            }
        }
    }

    public boolean hasRoomUrl() {
        RoomH5Bean bean = roomH5Bean;
        return bean != null && bean.hasUrl();
    }

    /**
     * Wraps the intimacy data in a status-0 result; getUserIntimacy also calls this for its first
     * snapshot.
     */
    public void sendIntimacyToJs(JSONObject jsonData) {
        Logger.logValues("H5PluginManager", "sendUserIntimacyToJs", userIntimacyCallback, jsonData);
        if (!TextUtils.isEmpty(userIntimacyCallback)) {
            callJs(userIntimacyMethod, userIntimacyCallback, JSBridgeUtil.buildResult(0, "", jsonData));
        }
    }

    /**
     * AgoraGameManager exists only after initWebView, so a listener set earlier is ignored.
     */
    public void setAgoraListener(AgoraGameListener listener) {
        AgoraGameManager manager = agoraGameManager;
        if (manager != null) {
            manager.setListener(listener);
        }
    }

    /**
     * Builds the whole page stack in order: token request, web view, helper managers, bridge,
     * settings, clients and JS interfaces. The view starts hidden and is shown later by
     * showWebView. Calling it again, as recreateWebView does, builds a fresh stack around a new
     * view.
     */
    public void initWebView(boolean immersive, RelativeLayout rootlayout, LinearLayout parentView,
            H5PluginListener listener) {
        immersiveLayout = immersive;
        // The token request starts before the view exists so a token is more likely to be ready
        // for the first load.
        if (UserUtilsLite.isLogin()) {
            exchangeToken();
        }
        this.pluginListener = listener;
        rootLayout = rootlayout;
        webView = new H5PluginWebView(context);
        webView.setFocusableInTouchMode(true);
        parentLayout = parentView;
        // -1 is MATCH_PARENT for both sides, and 8 is View.GONE until the page asks to be shown.
        parentView.addView(webView, -1, -1);
        webView.setVisibility(8);
        paramsManager = new H5ParamsManager(webView);
        // The debug preference turns on hardware layers; otherwise the view draws in software.
        // paramsManager is told the choice so the page can read it.
        if (PreferenceManager.isH5PluginDebug()) {
            webView.setLayerType(2, null);
            paramsManager.setHardwareAccelerated(true);
            LogManagerLite.getInstance().i("H5PluginManager", "setLayerType LAYER_TYPE_HARDWARE");
        } else {
            paramsManager.setHardwareAccelerated(false);
            webView.setLayerType(1, null);
            LogManagerLite.getInstance().i("H5PluginManager", "setLayerType LAYER_TYPE_SOFTWARE");
        }
        webView.setDrawingCacheEnabled(false);
        if (context instanceof Activity) {
            mallPayManager = new MallPayManager((Activity) context, MallPayManager.FROM.LIVE, webView);
        }
        visibilityManager = new WebViewVisibilityManager(webView);
        routeManager = new H5RouteManager(webView);
        routeManager.setPluginRouteCallback(routeCallback);
        registerCallbackManager = new H5RegisterCallbackManager(webView);
        registerCallbackManager.setListener(new H5RegisterCallbackListener() {
            @Override
            public void onRegister(@NotNull String action, String callbackId, JSONObject data) {
                if (H5PluginManager.this.pluginListener != null) {
                    H5PluginManager.this.pluginListener.onLiveMessage(action, callbackId, data);
                }
            }
        });
        agoraGameManager = new AgoraGameManager(webView);
        // These managers are app-wide singletons; setWebView points each at the current view, so
        // the latest initWebView call owns them.
        chatPushCallbackManager = H5ChatPushCallbackManager.getInstance();
        chatPushCallbackManager.setWebView(webView);
        happyPKPositionManager = H5HappyPKPositionManager.getInstance();
        happyPKPositionManager.setWebView(webView);
        happyPKStatusChangeManager = HappyPKStatusChangeManager.getInstance();
        happyPKStatusChangeManager.setWebView(webView);
        giftSequenceManager = H5PluginExternalGiftSequenceManager.getInstance();
        giftSequenceManager.setWebView(webView);
        // The bridge gets its handlers before registerCallback ties it to the view, so no call
        // from the page can arrive at an empty bridge.
        jsBridge = new JSBridge();
        registerMethods();
        jsBridge.setPreloadJSCall(new DefaultJSCall("H5Plugin"));
        jsBridge.registerCallback(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Lets pages start media without a user tap, on API 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "H5plugin_app_cache/");
        settings.setAppCacheEnabled(true);
        // A transparent background lets the native room show through everywhere the page draws
        // nothing.
        webView.setBackgroundColor(0);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The app's own user agent is set so pages and servers can recognise requests from the
        // host app.
        webView.getSettings().setUserAgentString(HttpUtils.getUserAgent());
        webView.addOnLayoutChangeListener(layoutChangeListener);
        webView.setWebViewClient(new WebViewMonitorWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (H5PluginManager.this.pluginListener != null) {
                    H5PluginManager.this.pluginListener.onH5Ready();
                }
                LogManager.getInstance2().d("H5PluginManager onPageFinished: " + url);
                H5PluginManager.this.removeWebViewCallbacks();
                super.onPageFinished(view, url);
                H5PluginManager.this.hostReplace.reportHostError(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                H5PluginManager.this.hostReplace.onReceivedError(view, errorCode, failingUrl);
                LogManager.getInstance2()
                        .d("H5PluginManager onReceivedError : errorCode " + errorCode + " description " + description
                        + " failingUrl " + failingUrl);
                H5PluginManager.this.removeWebViewCallbacks();
                // These are WebViewClient's ERROR_UNKNOWN (-1), ERROR_HOST_LOOKUP (-2),
                // ERROR_CONNECT (-6), ERROR_TIMEOUT (-8) and ERROR_FAILED_SSL_HANDSHAKE (-11). A
                // room config that allows retry shows the retry dialog; otherwise connect and
                // timeout errors show a toast. In every one of these cases the page is blanked and
                // hidden so no broken page covers the room.
                if (errorCode == -1 || errorCode == -2 || errorCode == -6 || errorCode == -8 || errorCode == -11) {
                    if (H5PluginManager.this.roomH5Bean != null && H5PluginManager.this.roomH5Bean.isRetry()
                            && !TextUtils.isEmpty(H5PluginManager.this.currentUrl)) {
                        H5PluginManager.this.showRetryDialog(H5PluginManager.this.currentUrl);
                    } else if (errorCode == -8 || errorCode == -6) {
                        ToastUtils.showToast(BaseApplication.getContext(),
                                StringUtils.getString(com.kailintv.xiaotuailiao.R.string.ar0));
                    }
                    LogManager.getInstance2().d("H5PluginManager reset current url ,load about_blank ");
                    H5PluginManager.this.currentUrl = "";
                    WebView current = H5PluginManager.this.webView;
                    if (current != null) {
                        current.loadUrl("about:blank");
                    }
                    H5PluginManager.this.setHotAreas(null);
                    H5PluginManager.this.showWebView(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // SSL errors are passed to hostReplace after the monitor client handles them.
                H5PluginManager.this.hostReplace.onReceivedSslError(view, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // didCrash is read only on API 26 and above, where RenderProcessGoneDetail exists.
                if (Build.VERSION.SDK_INT >= 26) {
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "h5_renderprocessgone",
                            WebViewGoneInfo.getMap("H5PluginManager", detail.didCrash(),
                            H5PluginManager.this.currentUrl));
                    LogManager.getInstance2()
                            .i("webview",
                            "H5PluginManager onRenderProcessGone "
                            + (detail != null ? (Object) Boolean.valueOf(detail.didCrash()) : " null"));
                }
                // When the app handles render crashes, the view is rebuilt and the result tells
                // the system whether the crash was dealt with; otherwise the default handling
                // applies.
                if (H5Utils.instance.isRenderProcessGoneHandled()) {
                    return H5PluginManager.this.recreateWebView();
                }
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // hostReplace may answer a request itself, for example from a standby host; null
                // means the normal request goes ahead.
                WebResourceResponse response = H5PluginManager.this.hostReplace.shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("bralefen://")) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        H5PluginManager.this.context.startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    return true;
                }
                if (H5PluginManager.this.hostReplace.interceptLoadUrl(null, view, url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebViewMonitorWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Bridge calls can also arrive as console messages wrapped in braces, which go
                // through the same bridge parser as prompts.
                if (consoleMessage != null) {
                    String msg = consoleMessage.message();
                    if (!TextUtils.isEmpty(msg) && msg.startsWith("{") && msg.endsWith("}")) {
                        H5PluginManager.this.handleJsPrompt(consoleMessage.sourceId(), msg, "", null);
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                CustomDialogNew dialog = new CustomDialogNew(H5PluginManager.this.context);
                dialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqy));
                dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        callback.invoke(origin, true, false);
                    }

                    @Override
                    public void onClickCancel() {
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public void Trigger(Object postData) {}
                });
                dialog.show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                    JsPromptResult result) {
                H5PluginManager.this.handleJsPrompt(url, message, defaultValue, result);
                result.cancel();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                H5PluginManager.this.permissionRequest = request;
                CustomDialogNew dialog = new CustomDialogNew(H5PluginManager.this.context);
                dialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqy));
                dialog.setDismissListener(new CustomDialogNew.DismissListener() {
                    @Override
                    public void onCLickOk() {
                        if (Build.VERSION.SDK_INT >= 21) {
                            H5PluginManager.this.permissionRequest.grant(
                                    H5PluginManager.this.permissionRequest.getResources());
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        if (Build.VERSION.SDK_INT >= 21) {
                            H5PluginManager.this.permissionRequest.deny();
                        }
                    }

                    @Override
                    public void Trigger(Object postData) {}
                });
                dialog.show();
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                H5PluginManager.this.permissionRequest = null;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogManager.getInstance2().d("H5PluginManager onReceived page: title= " + title);
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    WebView current = H5PluginManager.this.webView;
                    if (current != null) {
                        current.loadUrl("about:blank");
                    }
                    H5PluginManager.this.setHotAreas(null);
                    H5PluginManager.this.showWebView(false);
                }
            }
        });
        // The page can switch third-party cookies through standbyHost's cross-site hook; the
        // change is applied on the UI thread and only while a web view exists.
        webView.addJavascriptInterface(standbyHost, H5StandbyHost.getInterfaceName());
        standbyHost.setCrossSite(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean value) {
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        if (H5PluginManager.this.webView != null && value != null) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies(H5PluginManager.this.webView, value);
                        }
                    }
                });
                return null;
            }
        });
        // Replies from this interface come back through postJsCallback, which moves them to the UI
        // thread.
        webView.addJavascriptInterface(jsInterface, HJJavaScriptInterface.getInterfaceName());
        jsInterface.setJsCallback((callbackMethod, json) -> postJsCallback(callbackMethod, json));
        jsInterface.setH5PluginListener(listener);
        // The registration check keeps a second initWebView call from subscribing the same
        // instance twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    /**
     * Face data may come from a camera thread, so it is sent on the UI thread and only while a
     * face-point callback is registered.
     */
    public void sendFacePointData(JSONObject data) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (H5PluginManager.this.facePointCallback != null) {
                    JSONObject jSONObject = JSBridgeUtil.buildResult(0, "", data);
                    H5PluginManager.this.callJs(H5PluginManager.this.facePointMethod,
                            H5PluginManager.this.facePointCallback, jSONObject);
                }
            }
        });
    }

    /**
     * Stores the load bean without calling the page; the EventBus handlers below call it once both
     * beans are present.
     */
    public void setGuardLoadBean(GuardH5LoadCallbackBusBean bean) {
        LivingLog.debug("guarddev", "\u5207\u6362\u76f4\u64ad\u95f4 guardH5LoadCallbackBusBean\u8bbe\u7f6e\u4e3anull");
        guardLoadCallbackBean = bean;
    }

    /**
     * Compares against the field currentUrl, which includes host replacement and insetsTop, and is
     * false when there is no view or the url is empty.
     */
    public boolean isSameUrl(String url) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            return TextUtils.equals(currentUrl, url);
        }
        return false;
    }

    public void setH5Listener(H5Listener listener) {
        h5Listener = listener;
    }

    /**
     * The request is always stored in pendingVisible, but it reaches h5Visible only when no room
     * url has priority.
     */
    public void setPendingVisible(boolean visible) {
        pendingVisible = visible;
        RoomH5Bean bean = roomH5Bean;
        if (bean != null && bean.hasUrl()) {
            return;
        }
        h5Visible = visible;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public void setPlayGameCallback(PlayGameCallBack callBack) {
        playGameCallBack = callBack;
    }

    public void setProomCallback(ProomActionCallback callback) {
        proomActionCallback = callback;
    }

    public void setH5VisibleFlag(boolean visible) {
        h5Visible = visible;
    }

    /**
     * Same deferral as setPendingVisible: with a room url active, only pendingGuestSupport
     * changes.
     */
    public void setGuestSupport(boolean supported) {
        pendingGuestSupport = supported;
        RoomH5Bean bean = roomH5Bean;
        if (bean != null && bean.hasUrl()) {
            return;
        }
        applyGuestSupport(supported);
    }

    /**
     * The callback name is used as both the method name and the callback, and data must be
     * non-null since it is logged with toString().
     */
    @Override
    public void callBackJS(String jsCallback, JSONObject data) {
        LogUtils.e("guarddev", "callBackJS callback:" + jsCallback + ", json:" + data.toString());
        callJs(jsCallback, jsCallback, data);
    }

    public void setScrollController(ScrollController controller) {
        H5PluginWebView view = this.webView;
        if (view != null) {
            view.setScrollController(controller);
        }
    }

    /**
     * Fetches the plugin app list for a live room and replaces webAppItems with it, then calls
     * pluginListener.onWanListLoaded. It does nothing when H5 is disabled, and cancels any earlier
     * list request first. Failures go to pluginListener.updateTip with the server errno and
     * message.
     */
    public void loadWebAppItems(String liveId) {
        if (!isH5Enabled()) {
            return;
        }
        HttpTask task = webAppTask;
        if (task != null) {
            task.cancel();
        }
        JsonRequestListener requestListener = new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject response) {
                if (H5PluginManager.this.pluginListener != null) {
                    H5PluginManager.this.pluginListener.updateTip(errno, message);
                }
            }

            @Override
            public void onResponse(JSONObject result) {
                if (result != null) {
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null) {
                        H5PluginManager.this.webAppItems.clear();
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject objo = jsonArray.optJSONObject(i2);
                            if (objo != null) {
                                WebAppLiveItemBean item = new WebAppLiveItemBean();
                                item.key = objo.optString("key");
                                item.name = objo.optString("name");
                                item.icon = objo.optString("icon");
                                item.url = objo.optString("url");
                                item.taskid = objo.optInt("taskid");
                                item.def = objo.optInt("default");
                                H5PluginManager.this.webAppItems.add(item);
                            }
                        }
                        if (H5PluginManager.this.pluginListener != null) {
                            H5PluginManager.this.pluginListener.onWanListLoaded(H5PluginManager.this.webAppItems, "", "", "");
                        }
                    }
                }
            }
        };
        HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.H5Plugin.APPS, requestListener);
        request.addGetParameter("liveid", liveId);
        webAppTask = HttpClient.addRequest(request);
    }

    /**
     * Shorthand for the full overload with isWide false.
     */
    public void loadWatchData(String uid, String startFrom, boolean isReload, boolean isSupportSong, boolean isPRoom) {
        loadWatchData(uid, startFrom, isReload, isSupportSong, false, isPRoom);
    }

    /**
     * Counts the dialog's first display, then reuses it. OK opens payment as the first call's
     * isFull chose, and cancel only records an event. A dialog already showing is left as is.
     */
    public void showNoEnoughDialog(String showHint, boolean isFull) {
        Dialog dialog = this.noEnoughDialog;
        if (dialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            this.noEnoughDialog = new CustomDialogNew(context);
            this.noEnoughDialog.setCanceledOnTouchOutside(false);
            this.noEnoughDialog.setTitle(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqt));
            if (!TextUtils.isEmpty(showHint)) {
                this.noEnoughDialog.setContent(showHint);
            } else {
                this.noEnoughDialog.setContent(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqu));
            }
            this.noEnoughDialog.setOkText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.aqv));
            this.noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void onCLickOk() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
                    H5PluginManager.this.openPayment(isFull);
                }

                @Override
                public void onClickCancel() {
                    EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
                }

                @Override
                public void Trigger(Object postData) {}
            });
            this.noEnoughDialog.show();
        } else if (!dialog.isShowing()) {
            this.noEnoughDialog.show();
        }
    }

    /**
     * Fetches the watch menu for an author, from the party-room endpoint with room_id when isPRoom
     * is set, and adds is_wide=1 for wide layouts. isReload forgets the room config and reloads
     * the current page. The response fills webAppData on a background thread.
     */
    public void loadWatchData(String uid, String startFrom, boolean isReload, boolean isSupportSong, boolean isWide,
            boolean isPRoom) {
        if (!isH5Enabled()) {
            return;
        }
        if (isReload) {
            resetH5Room();
            loadUrl(currentUrl);
        }
        HttpTask task = webAppTask;
        if (task != null) {
            task.cancel();
        }
        JsonAsyncRequestListener requestListener = new JsonAsyncRequestListener() {
            @Override
            public void onAsyncResponse(@NonNull JSONObject data) {
                LivingLog.debug(WatchMoreWanView.Companion.getTAG(), "\u8bf7\u6c42\u6570\u636e\u6210\u529f");
                LivingLog.debug("H5PluginManager", "loadH5WatchData " + data.toString());
                JSONObject jsonObject = data.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                H5PluginManager.this.webAppData.url = jsonObject.optString("url");
                JSONArray arrayMenu = jsonObject.optJSONArray("menu");
                if (arrayMenu == null) {
                    return;
                }
                int length = arrayMenu.length();
                if (length < 0) {
                    return;
                }
                // The list is rebuilt on each response, so menu items from a previous room do not
                // linger.
                List list = H5PluginManager.this.webAppData.webAppEntireList = new ArrayList<>(length);
                for (int i2 = 0; i2 < length; i2++) {
                    JSONObject itemObject = arrayMenu.optJSONObject(i2);
                    if (itemObject != null) {
                        WebAppWatchLiveItemBean item = new WebAppWatchLiveItemBean();
                        item.name = itemObject.optString("name");
                        item.icon = itemObject.optString("icon");
                        item.icon_2 = itemObject.optString("icon_2");
                        item.url = itemObject.optString("url");
                        item.key = itemObject.optString("key");
                        item.type = itemObject.optString("type");
                        item.bubble = itemObject.optString("bubble");
                        // Items keyed "song" are kept only when song support is on; every other
                        // item is kept.
                        if (!TextUtils.equals(item.key, "song") || isSupportSong) {
                            list.add(item);
                        }
                    }
                }
                H5PluginManager.this.webAppData.processForMultiPage(3);
                // The async response arrives off the UI thread, so the listener is called through
                // JobWorker on the UI thread.
                JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        if (H5PluginManager.this.pluginListener != null) {
                            H5PluginManager.this.pluginListener.onWebAppData(H5PluginManager.this.webAppData, "", "", "");
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, JSONObject response) {
                LivingLog.debug(WatchMoreWanView.Companion.getTAG(), "\u8bf7\u6c42\u6570\u636e\u5931\u8d25");
                if (H5PluginManager.this.pluginListener != null) {
                    H5PluginManager.this.pluginListener.updateTip(errno, message);
                }
            }

            @Override
            public void onResponse(JSONObject response) {}
        };
        LivingLog.debug(WatchMoreWanView.Companion.getTAG(), "\u8bf7\u6c42\u6570\u636e\u5f00\u59cb");
        HttpRequest<JSONObject> request = new JsonRequest(1,
                isPRoom ? HttpConstant.H5Plugin.PROOM_WATCH_DATA : HttpConstant.H5Plugin.WATCH_DATA, requestListener);
        request.addPostParameter("authorid", uid);
        if (isWide) {
            request.addPostParameter("is_wide", "1");
        }
        if (isPRoom) {
            String roomId = ProomStateGetter.getRoomId();
            if (!TextUtils.isEmpty(roomId)) {
                request.addPostParameter("room_id", roomId);
            }
        }
        webAppTask = HttpClient.addRequest(request);
        if (isReload) {
            loadUrl(currentUrl);
        }
    }

    /**
     * Three cases. A room bean with a url applies its guest flag and, when the plugin is enabled,
     * loads its default url unless it is already current or force is set. Otherwise the last
     * pendingUrl loads with its pending visibility and guest values. With neither, the page is
     * blanked.
     */
    public void onRoomH5Loaded(RoomH5Bean bean, boolean force) {
        roomH5Bean = bean;
        if (bean != null && bean.hasUrl()) {
            applyGuestSupport(bean.isSupport_guest());
            if (!PreferenceManager.isH5PluginEnabled()) {
                return;
            }
            String defaultUrl = bean.getDefault_url();
            if (!TextUtils.isEmpty(defaultUrl) && (force || !isSameUrl(defaultUrl))) {
                loadUrlInternal(defaultUrl);
            }
        } else if (pendingUrl != null) {
            h5Visible = pendingVisible;
            applyGuestSupport(pendingGuestSupport);
            loadUrlInternal(pendingUrl);
        } else {
            loadUrlInternal("about:blank");
        }
    }

    public void onNetworkQualityChange(int quality) {
        CommonJsCall commonJsCall = this.commonJsCall;
        if (commonJsCall != null) {
            commonJsCall.networkQualityChange(quality);
        }
    }

    /**
     * The page is visible only when show is true and either the screen is not cleared or forceShow
     * overrides that; every other case sets it GONE (8), and 0 is VISIBLE.
     */
    public void showWebView(boolean show) {
        WebView view = this.webView;
        if (view != null) {
            if (show && (forceShow || !screenCleared)) {
                view.setVisibility(0);
            } else {
                view.setVisibility(8);
            }
        }
    }

    /**
     * onHidden and onVisible report page visibility through WebViewVisibilityManager, which does
     * nothing until the page registered a visibility callback.
     */
    public void onHidden() {
        WebViewVisibilityManager manager = this.visibilityManager;
        if (manager != null) {
            manager.notifyVisibility("hidden");
        }
    }

    public void onVisible() {
        WebViewVisibilityManager manager = this.visibilityManager;
        if (manager != null) {
            manager.notifyVisibility("visible");
        }
    }

    /**
     * Frames go out only after the page called updateViewsFrame.
     */
    public void sendViewsFrame(JSONObject frames) {
        String callback = viewsFrameCallback;
        if (callback != null) {
            callJs(viewsFrameMethod, callback, JSBridgeUtil.buildResult(0, "", frames));
        }
    }

    /**
     * The info is sent unwrapped, matching getSyncPullInfo.
     */
    public void sendSyncPullInfo(JSONObject info) {
        String callback = syncPullInfoCallback;
        if (callback != null) {
            callJs(syncPullInfoMethod, callback, info);
        }
    }

    /**
     * Ignored while the plugin preference is off. The url is always remembered as pendingUrl, but
     * a room config with a url takes precedence, and onRoomH5Loaded decides later.
     */
    public void loadUrl(String url) {
        if (!PreferenceManager.isH5PluginEnabled()) {
            return;
        }
        pendingUrl = url;
        RoomH5Bean bean = roomH5Bean;
        if (bean != null && bean.hasUrl()) {
            return;
        }
        loadUrlInternal(url);
    }

    /**
     * The flag is stored first, so showWebView and getParameters use it even without a callback.
     * It returns whether the page was told.
     */
    public boolean notifyClearScreen(boolean screenClear) {
        this.screenCleared = screenClear;
        if (clearScreenCallback == null) {
            return false;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("isClear", screenClear);
            callJs(clearScreenMethod, clearScreenCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            return true;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * onMusicClick and onWanClick send an empty status-0 result to the page's button callback when
     * one was configured.
     */
    public void onMusicClick() {
        LogManagerLite.getInstance().i("H5nMusic", "--onClickMusic--configMusicButtonCallBack:" + musicButtonCallback);
        if (!TextUtils.isEmpty(musicButtonCallback)) {
            callJs(musicButtonMethod, musicButtonCallback, JSBridgeUtil.buildResult(0, "", null));
        }
    }

    public void onWanClick() {
        LogManagerLite.getInstance().i("H5WanFa", "--onClickWanfa--configWanButtonCallBack:" + wanButtonCallback);
        if (!TextUtils.isEmpty(wanButtonCallback)) {
            callJs(wanButtonMethod, wanButtonCallback, JSBridgeUtil.buildResult(0, "", null));
        }
    }

    /**
     * Answers the pending callShare: result 1 when errorCode is 0 and -1 otherwise, with the
     * target, a timestamp and the page's original params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResaultEventBusModel shareResault) {
        CallShareData shareData = this.callShareData;
        if (shareData != null && shareData.callback != null && shareResault != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("result", shareResault.errorCode == 0 ? 1 : -1);
                jSONObject.put("shareTo", shareResault.shareTo);
                jSONObject.put("timestamp", System.currentTimeMillis());
                jSONObject.put("params", this.callShareData.params);
                CallShareData current = this.callShareData;
                callJs(current.method, current.callback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public void onShowAudioMixer() {
        if (!TextUtils.isEmpty(audioMixerCallback)) {
            callBackJS(audioMixerCallback, JSBridgeUtil.buildResult(0, "", null));
        }
    }

    public void setScrollEnabled(boolean isEnabled) {
        H5PluginWebView view = this.webView;
        if (view != null) {
            view.setScrollEnabled(isEnabled);
        }
    }

    /**
     * The destroy state is sent to the page before destroy() tears down the web view, since after
     * that no callback can reach it.
     */
    public void onDestroy() {
        BralefenAudioPlayer.release();
        if (!TextUtils.isEmpty(lifeCycleCallback)) {
            try {
                JSONObject jSONObject = new JSONObject().put("state", "destroy");
                callJs(lifeCycleMethod, lifeCycleCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        destroy();
    }

    /**
     * registerSync passes the "sync" array to onMembers and unregisterSync passes it to
     * onArrayData; other methods are ignored.
     */
    @Override
    public void receiverJS(String method, String callback, JSONObject params) {
        if (TextUtils.equals(method, "registerSync")) {
            H5PluginListener listener = this.pluginListener;
            if (listener != null) {
                listener.onMembers(params.optJSONArray("sync"));
            }
        } else if (TextUtils.equals(method, "unregisterSync")) {
            H5PluginListener listener = this.pluginListener;
            if (listener != null) {
                listener.onArrayData(params.optJSONArray("sync"));
            }
        }
    }

    /**
     * onPause and onResume send pause or resume to the lifecycle callback; onResume also reports
     * the page as visible.
     */
    public void onPause() {
        if (!TextUtils.isEmpty(lifeCycleCallback)) {
            try {
                JSONObject jSONObject = new JSONObject().put("state", "pause");
                callJs(lifeCycleMethod, lifeCycleCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The host asks the page whether it may close. With no page callback, or no web view, the
     * answer is "true" so closing goes ahead; otherwise the page's return value is passed to
     * callback.
     */
    public void beforeClose(ValueCallback<String> callback) {
        String jsCallback = this.beforeCloseCallback;
        if (jsCallback == null) {
            LogManager.getInstance2().i("H5PluginManager", "JSBeforeClose::actionClose mJSBeforeCloseCallback is null");
            callback.onReceiveValue("true");
        } else {
            callBackJsInternal(beforeCloseMethod, jsCallback, null, callback, "true");
        }
    }

    public void onResume() {
        if (!TextUtils.isEmpty(lifeCycleCallback)) {
            try {
                JSONObject jSONObject = new JSONObject().put("state", "resume");
                callJs(lifeCycleMethod, lifeCycleCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        WebViewVisibilityManager manager = this.visibilityManager;
        if (manager != null) {
            manager.notifyVisibility("visible");
        }
    }

    /**
     * Same flow as beforeClose, using the author-specific callback pair.
     */
    public void beforeCloseAuthor(ValueCallback<String> callback) {
        String jsCallback = beforeCloseAuthorCallback;
        if (jsCallback == null) {
            LogManager.getInstance2()
                    .i("H5PluginManager", "JSBeforeClose::actionCloseAuthor mJSBeforeCloseAuthorCallback is null");
            callback.onReceiveValue("true");
        } else {
            callBackJsInternal(beforeCloseAuthorMethod, jsCallback, null, callback, "true");
        }
    }

    public void sendPlayerEventPublic(String event, int width, int height) {
        sendPlayerEvent(event, width, height);
    }

    /**
     * Adds an extra web view to rootLayout. A margin of -1 means that edge is unused: left wins
     * over right and top over bottom, using the ALIGN_PARENT_LEFT (9), RIGHT (11), TOP (10) and
     * BOTTOM (12) rules. For example, (10,-1,20,-1) pins it 10 px from the left and 20 px from the
     * top.
     */
    public H5PluginWebView createPlayWebView(String url, int leftMargin, int rightMargin, int topMargin,
            int bottomMargin, int width, int height, String promptCallback) {
        H5PluginWebView view = new H5PluginWebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        if (leftMargin >= 0) {
            params.addRule(9);
            params.leftMargin = leftMargin;
        } else if (rightMargin >= 0) {
            params.addRule(11);
            params.rightMargin = rightMargin;
        }
        if (topMargin >= 0) {
            params.addRule(10);
            params.topMargin = topMargin;
        } else if (bottomMargin >= 0) {
            params.addRule(12);
            params.bottomMargin = bottomMargin;
        }
        rootLayout.addView(view, params);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        view.setBackgroundColor(0);
        // An older view under the same key is removed before the new one is stored, so a key never
        // leaves a stale view behind in rootLayout.
        removeWebView(url);
        hotAreaViews.put(url, view);
        // Prompts from this child view are forwarded to the main page by calling the named JS
        // function with the message as a quoted string argument.
        if (!TextUtils.isEmpty(promptCallback)) {
            view.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView promptView, String promptUrl, String message, String defaultValue,
                        JsPromptResult result) {
                    WebView mainView = H5PluginManager.this.webView;
                    if (mainView != null) {
                        // forward the prompt message to the main page as a quoted JS string argument
                        mainView.evaluateJavascript("javascript:" + promptCallback + "(" + JSONObject.quote(message)
                                + ")", null);
                    }
                    result.cancel();
                    return true;
                }
            });
        }
        // Only http, https or about:blank keys load; other keys, such as hot-area keys, stay empty
        // views.
        if (url.startsWith("http://") || url.startsWith("https://") || url.equals("about:blank")) {
            view.loadUrl(url);
        }
        // Debug views get a translucent white tint (0x3FFFFFFF) so the area they cover is visible.
        if (debugHotAreas) {
            view.setBackgroundColor(1073741823);
        }
        return view;
    }

    /**
     * Sends the clicked menu url and the party-room flag to the page's menu-click callback. A JSON
     * error shows a toast and is logged.
     */
    public void onMenuClicked(WebAppWatchLiveItemBean item, boolean isProom) {
        try {
            JSONObject jSONObject = new JSONObject().put("clickurl", item.url).put("isproom ", isProom);
            callJs(menuClickMethod, menuClickCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
        } catch (JSONException e2) {
            ToastUtils.showToast(BaseApplication.getContext(), "js error");
            LogManager.getInstance2().d("H5PluginManageronMenuClicked occurs exception" + e2.getMessage());
        }
    }

    /**
     * Chat items posted here reach whichever chat view subscribes on the EventBus.
     */
    public void postChatText(BaseChatText chatText) {
        EventBusManager.getInstance().getEventBus().post(chatText);
    }

    /**
     * Returns true only when the page registered a menu callback and the clicked url is the page
     * already shown, ignoring the query. In that case the page handles the click instead of the
     * host reloading it.
     */
    public boolean handleMenuUrl(String url, boolean isProom) {
        if (menuClickCallback == null) {
            return false;
        }
        if (isCurrentUrl(url)) {
            try {
                JSONObject jSONObject = new JSONObject().put("clickurl", url).put("isproom ", isProom);
                callJs(menuClickMethod, menuClickCallback, JSBridgeUtil.buildResult(0, "", jSONObject));
                return true;
            } catch (JSONException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Wraps data in a status-0 result for the multi-PK callback registered by the page.
     */
    public void sendMultiPkData(JSONObject data) {
        LogManager.getInstance2().i("H5PluginManager", "mJSMultiPkCallback:" + multiPkCallback + ", data:" + data);
        String callback = multiPkCallback;
        if (callback != null) {
            callJs(multiPkMethod, callback, JSBridgeUtil.buildResult(0, "", data));
        }
    }

    /**
     * Visible sends state 1 and hidden sends 0 under the "hotWord" key; setGiftBarVisible does the
     * same under "giftBar".
     */
    public void setHotWordVisible(boolean visible) {
        if (visible) {
            sendVisibilityInfo("hotWord", 1);
        } else {
            sendVisibilityInfo("hotWord", 0);
        }
    }

    public void setGiftBarVisible(boolean visible) {
        sendVisibilityInfo("giftBar", visible ? 1 : 0);
    }

    /** Whether the page may offer linking: sent to a page that registered "allowLink". */
    public void setLinkEnabled(boolean enabled) {
        notifyRegistered("allowLink", "allowLink", enabled);
    }

    /**
     * Sends {"isHost":flag} to a page callback registered as "hostState"; setVideoMuted and
     * notifyPlayerState follow the same notifyRegistered pattern.
     */
    public void setHost(boolean isHost) {
        notifyRegistered("hostState", "isHost", isHost);
    }

    public void setVideoMuted(boolean muted) {
        notifyRegistered("videoMuted", "isMuted", muted);
    }

    public void notifyPlayerState(int state) {
        notifyRegistered("playerState", "state", state);
    }

    /**
     * Sends {"living","roomId"} only when the page registered "liveState".
     */
    public void onLiveStateChanged(boolean living, String roomId) {
        if (!hasRegisteredCallback("liveState")) {
            return;
        }
        try {
            JSONObject state = new JSONObject().put("living", living).put("roomId", roomId);
            invokeRegisterCallback("liveState", JSBridgeUtil.buildResult(0, "", state));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The floating (small window) mode and a suspended room hide the page; leaving them shows it again. */
    public void setFloatingMode(boolean floating) {
        if (floating) {
            onHidden();
        } else {
            onVisible();
        }
    }

    /**
     * Suspension uses the same visibility path as floating mode.
     */
    public void setSuspended(boolean suspended) {
        setFloatingMode(suspended);
    }

    /** Loads the current page again. */
    public void reload() {
        if (!TextUtils.isEmpty(currentUrl)) {
            loadUrlInternal(currentUrl);
        }
    }

    /** True while the page's token is being fetched, so the page is not loaded yet. */
    public boolean isBusy() {
        return exchangingToken.get();
    }

    /**
     * Sends {key:value} in a status-0 result to the callback registered under action. For example,
     * setHost(true) sends {"isHost":true} to "hostState". Nothing is sent when that action has no
     * callback.
     */
    private void notifyRegistered(String action, String key, Object value) {
        if (!hasRegisteredCallback(action)) {
            return;
        }
        try {
            invokeRegisterCallback(action, JSBridgeUtil.buildResult(0, "", new JSONObject().put(key, value)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared one-way send used by nearly every push in the class.
     */
    public void callJs(String method, String jsCallback, JSONObject jsonObject) {
        callBackJsInternal(method, jsCallback, jsonObject, null, null);
    }

    /**
     * wrapResult chooses between the status-0 envelope and the bare {"id": id} object.
     */
    public void notifyPLayoutChange(boolean wrapResult, String id) {
        if (pLayoutClickCallback != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("id", id);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            callJs(pLayoutClickMethod, pLayoutClickCallback, wrapResult ? JSBridgeUtil.buildResult(0, "", jSONObject) : jSONObject);
        }
    }

    /**
     * The page is told to refresh its balance only after a successful payment page closes, with no
     * data attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentPageFinish paymentPageFinish) {
        if (paymentPageFinish != null && paymentPageFinish.success && !TextUtils.isEmpty(refreshBalanceCallback)) {
            callJs(refreshBalanceMethod, refreshBalanceCallback, null);
        }
    }

    /**
     * Stores the page's guard callback. If the display info arrived first, the page is called now
     * with those params. The callback JSON must hold "method" and "callback" keys, and invalid
     * JSON is only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5SaveCallbackBusBean saveCallbackBusBean) {
        LivingLog.debug("guarddev", "\u6536\u5230 h5 js\u6ce8\u518c callback: " + saveCallbackBusBean.getCallback());
        guardSaveCallbackBean = saveCallbackBusBean;
        if (webView != null) {
            GuardH5LoadCallbackBusBean loadBean = guardLoadCallbackBean;
            if (loadBean != null) {
                String paramsJs;
                if (loadBean != null) {
                    paramsJs = loadBean.getParams();
                } else {
                    LivingLog.debug("guarddev", "guardH5LoadCallbackBusBean \u4e3a null");
                    paramsJs = "";
                }
                try {
                    JSONObject jSONObject = new JSONObject(guardSaveCallbackBean.getCallback());
                    String method = jSONObject.optString("method");
                    String callback = jSONObject.optString("callback");
                    LivingLog.debug("guarddev",
                            "\u6536\u5230 h5 js\u6ce8\u518c\uff0c\u7136\u540e\u56de\u8c03\uff1a" + paramsJs);
                    webView.callJs(method, callback, paramsJs);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * The reverse order: display info arriving after the callback is sent at once through the
     * stored method and callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuardH5LoadCallbackBusBean loadCallbackBusBean) {
        guardLoadCallbackBean = loadCallbackBusBean;
        LivingLog.debug("guarddev", "\u6536\u5230 \u6302\u4ef6\u5c55\u793a\u4fe1\u606f");
        if (webView != null && guardSaveCallbackBean != null) {
            try {
                JSONObject jSONObject = new JSONObject(guardSaveCallbackBean.getCallback());
                String method = jSONObject.optString("method");
                String callback = jSONObject.optString("callback");
                LivingLog.debug("guarddev",
                        "\u6536\u5230 \u6302\u4ef6\u5c55\u793a\u4fe1\u606f\uff0c\u7136\u540e\u56de\u8c03\uff1a"
                        + guardLoadCallbackBean.getParams());
                webView.callJs(method, callback, loadCallbackBusBean.getParams());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * This constructor sets useInsetsTop, which controls the insetsTop query param and the y
     * offsets in getViewsFrame.
     */
    public H5PluginManager(Context context, boolean useInsetsTop) {
        this.context = context;
        this.useInsetsTop = useInsetsTop;
        CommonJsCall commonJsCall = this.commonJsCall;
        if (commonJsCall != null) {
            commonJsCall.init();
        }
    }

    private boolean isWebLoadable(String url) {
        return true;
    }

    /**
     * Receives the page's return value for a face-game menu click. An empty reply to "open" counts
     * as unsupported. Any other reply is parsed as {"success","msg","action"} and reported to the
     * game, and unparsable replies are only printed.
     */
    private class MyValueCallback implements ValueCallback<String> {
        String action;

        MyValueCallback(String action) {
            this.action = action;
        }

        @Override
        public void onReceiveValue(String jsonStr) {
            try {
                LogManager.getInstance2().i("faceu-game", "playgame--action:" + action + "  ,onReceiveValue:" + jsonStr);
                if (TextUtils.equals(action, "open") && TextUtils.isEmpty(jsonStr)) {
                    if (H5PluginManager.this.playGameCallBack != null) {
                        H5PluginManager.this.playGameCallBack.onPlayGame("open", false,
                                "\u5f53\u524d\u573a\u666f\u4e0d\u652f\u6301");
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonStr);
                boolean success = jsonObject.optBoolean("success");
                String msg = jsonObject.optString("msg");
                String resultAction = jsonObject.optString("action");
                if (H5PluginManager.this.playGameCallBack != null) {
                    H5PluginManager.this.playGameCallBack.onPlayGame(resultAction, success, msg);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Party-room actions the page can trigger, reached through showProomMiniProfile,
     * showProomShowGift and the take-seat and room-action routes.
     */
    public interface ProomActionCallback {
        void onShowGift(JSONObject data);

        void onShowMiniProfile(AuchorBean user);

        void onTakeSeat(@NonNull String roomId, String seat);

        void onRouteAction();
    }
}
