/*
 * Hosts one game page in a WebView, either one it creates and adds to a parent layout or one the
 * caller supplies, and registers the JS bridge on it as "agoraJSBridge". updateConfig asks the
 * repo for a join URL, adds the engine's log level and loads the result. postOperateToGame calls
 * the page's notifyMessage function, while postOperateToServer hands options to the repo. The
 * WebView is held through a SoftReference, so each use fetches it and skips the work when it is
 * gone. Creation and teardown move to the main thread when called from elsewhere.
 */
package io.agora.gamesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.agora.gamesdk.datasource.GameRepo;
import io.agora.gamesdk.datasource.IGameCallback;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONObject;

class GameScene {
    @NonNull
    private final GameRepo mRepo;
    @NonNull
    private final GameOptions mConfig;
    /**
     * Empty until a WebView is set, so getWebView returns null before setup and after destroy.
     */
    @NonNull
    private SoftReference<WebView> mWebView = new SoftReference<>(null);

    @NonNull
    private final GameJsBridgeImpl mJsBridge = new GameJsBridgeImpl();

    //mWebView是否是生成的
    private final boolean webGeneratedBySDK;

    /**
     * 构造函数
     *
     * @param config        配置
     * @param repo          数据仓库 可用于请求接口
     * @param parentView    父视图 webview在父布局中
     */
    public GameScene(@NonNull GameOptions config,@NonNull
                     GameRepo repo, @NonNull ViewGroup parentView) {
        mRepo = repo;
        mConfig = config;

        webGeneratedBySDK = true;
        // Off the main thread the scene is returned with no WebView yet. The view is built,
        // attached and loaded once the posted task runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mWebView =  new SoftReference<>(generateWebView(parentView.getContext()));
            WebView webView = mWebView.get();
            if (webView != null)
                parentView.addView(webView);
            updateConfig();
        }else{
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> initWebViewInGroup(parentView));
        }
    }

    /**
     * Main-thread half of the ViewGroup constructor.
     */
    private void initWebViewInGroup(ViewGroup parentView)
    {
        mWebView =  new SoftReference<>(generateWebView(parentView.getContext()));
        WebView webView = mWebView.get();
        if (webView != null)
            parentView.addView(webView);
        updateConfig();
    }

    /**
     * 构造函数
     *
     * @param config   配置
     * @param repo     数据仓库 可用于请求接口
     * @param webView  webview
     */
    public GameScene(@NonNull GameOptions config, @NonNull
                     GameRepo repo, @NonNull WebView webView) {
        mRepo = repo;
        mConfig = config;


        webGeneratedBySDK = false;
        // The caller's WebView keeps its own settings; only the bridge is added and the join URL
        // loaded.
        mWebView = new SoftReference<>(webView);

        webView.addJavascriptInterface(mJsBridge, "agoraJSBridge");
        updateConfig();
    }

    /**
     * Synchronized so two teardowns cannot interleave. The bridge is removed from either kind of
     * WebView.
     */
    private synchronized void doDestroy(){
        GameEngine.log(Level.INFO, "mWebView doDestroy start");
        WebView webView = mWebView.get();
        if (webView != null) {
            webView.removeJavascriptInterface("agoraJSBridge");

            // Only a view the SDK created is detached from its parent and destroyed. A caller's
            // WebView stays where it is, with the bridge removed.
            if (webGeneratedBySDK) {
                ViewParent viewParent = webView.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(webView);
                    GameEngine.log(Level.INFO, "mWebView doDestroy finish");
                }
                webView.destroy();
            }else{
                GameEngine.log(Level.INFO, "mWebView doDestroy finish");
            }
        }

        // Clearing the reference makes later postOperateToGame calls return -3 and turns any late
        // join-URL load into a no-op.
        mWebView.clear();
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (Looper.myLooper() == Looper.getMainLooper()) {//是ui线程，最好的情况
            doDestroy();
        } else {
            // Posted in order, so teardown runs after any setup the constructor already posted.
            new Handler(Looper.getMainLooper()).post(() -> doDestroy());
        }
    }

    /**
     * Builds a full-size, transparent view with JavaScript on and file access off. The plain
     * WebViewClient keeps navigation inside this view.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @NonNull
    private WebView generateWebView(@NonNull Context context) {
        GameEngine.log(Level.INFO, "generateWebView");
        WebView webView = new WebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(mJsBridge, "agoraJSBridge");

        return webView;
    }

    /**
     * 获取 Web
     *
     * @return WebView
     */
    @Nullable
    public WebView getWebView() {
        return mWebView.get();
    }

    /**
     * 发送消息到 Web
     *
     * @param operationId 操作ID
     * @param messageId 消息ID
     * @param dataJson  消息
     */
    public int postOperateToGame(int operationId, String messageId, String dataJson) {
        // operationId is not used here; the page receives only messageId and dataJson. For data
        // {"a":1}, the script reads notifyMessage("GAME_STATE","{\"a\":1}"). Returns -3 when no
        // WebView is held.
        WebView sourceView = mWebView.get();
        if (sourceView != null) {
            GameEngine.log("postOperateToGame - -> args"+dataJson);

            // 参数作为转义后的字符串字面量传入，避免引号破坏脚本
            sourceView.evaluateJavascript("javascript:notifyMessage(" + JSONObject.quote(messageId) + "," + JSONObject.quote(dataJson) + ")", null);
            return 0;
        } else {
            return -3;
        }
    }

    /**
     * 通过HTTP请求发送消息到服务器
     *
     * @param operationId  操作ID
     * @param option       配置
     * @param optionParam  参数
     */
    public int postOperateToServer(int operationId, String option, String optionParam){
        // Unlike GameEngine.getOption, this also accepts SEND_GIFT, which is sent with this
        // scene's options. Other options give -4.
        switch (option) {
            case "GET_GAME_LIST":
                return mRepo.getGameList(operationId, optionParam);
            case "SEND_GIFT":
                return mRepo.sendGift(mConfig, operationId, optionParam);
            default:
                return -4;
        }
    }

    /**
     * 更新 Web
     */
    void updateConfig() {
        // Used by both constructors, by a same-view loadGame and by the watchdog reload.
        mRepo.getJoinUrl(mConfig, new IGameCallback<Map<String, Object>>() {
            @Override
            public void onFailure(GameException e) {
                // The error body is serialised with the repo's Gson and passed through
                // safeOnMessage. It therefore reaches the handler only if it parses as JSON with a
                // "state" field other than keep_alive or game_log.
                String errResp = mRepo.globalGson.toJson(e.getResponse());
                GameEngine.safeOnMessage("GAME_STATE",errResp);
                GameEngine.log(Level.SEVERE, "loadGame error," + errResp);
            }

            @Override
            public void onSuccess(Map<String, Object> param) {
                try {
                    GameEngine.log("updateConfig -> onSuccess");
                    // Appends log_level with & directly: for joinUrl "...?r=1" and level 2, the
                    // page loads "...?r=1&log_level=2".
                    String url = (String)param.get("joinUrl") + "&log_level=" + GameEngine.getGameLogLevel();
                    WebView urlView = mWebView.get();
                    if (urlView != null) {
                        urlView.loadUrl(url);
                    }
                    GameEngine.log("updateConfig -> onSuccess -> loadUrl" + url);
                }catch(Exception e){
                    GameEngine.log(Level.SEVERE,e.getMessage() == null?e.getClass().getSimpleName() : e.getMessage());
                }
            }
        });
    }

}
