package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands long-connection pushes to the room's web page: the page registers a callback with the push types it
 * wants ("messageTypes"), and every push of those types that arrives goes to it, as it came.
 */
public class H5ChatPushCallbackManager {
    private static final H5ChatPushCallbackManager instance = new H5ChatPushCallbackManager();

    private WeakReference<IJSCallback> webViewRef;
    private final List<Integer> messageTypes = new ArrayList<>();
    private String callbackName;

    public static H5ChatPushCallbackManager getInstance() {
        return instance;
    }

    public synchronized void setWebView(IJSCallback webView) {
        webViewRef = webView == null ? null : new WeakReference<>(webView);
    }

    /** The page's registration: its callback and the push types; each one replaces the one before. */
    public synchronized void register(String callback, JSONObject params) {
        messageTypes.clear();
        callbackName = callback;
        JSONArray types = params == null ? null : params.optJSONArray("messageTypes");
        if (types != null) {
            for (int i = 0; i < types.length(); i++) {
                Object type = types.opt(i);
                if (type instanceof Integer) {
                    messageTypes.add((Integer) type);
                }
            }
        }
    }

    public synchronized void reset() {
        messageTypes.clear();
        callbackName = null;
    }

    public synchronized void onPush(int type, JSONObject data) {
        IJSCallback view = webViewRef == null ? null : webViewRef.get();
        if (view != null && !TextUtils.isEmpty(callbackName) && messageTypes.contains(type)) {
            view.callbackJS(callbackName, JSBridgeUtil.buildResult(0, "", data));
        }
    }
}
