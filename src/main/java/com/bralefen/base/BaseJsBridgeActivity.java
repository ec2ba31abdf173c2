package com.bralefen.base;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the screens that show a web page joined to the app through the JS bridge. Every such
 * page may ask for the screen's parameters ("getParameters") and close the screen ("closePage");
 * a subclass adds its own methods in addJSBridgeMethods and its parameters in getJSBridgeParams.
 */
public class BaseJsBridgeActivity extends BaseFragmentActivity {

    private IJSCallback jsCallback;

    /**
     * The methods the page may call: the common ones, then the subclass's, which replace a common
     * one of the same name.
     */
    protected HashMap<String, IJSBridgeMethod> getJSBridgeMethods() {
        HashMap<String, IJSBridgeMethod> methods = new HashMap<>();
        methods.put("getParameters", getParametersMethod);
        methods.put("closePage", closePageMethod);
        addJSBridgeMethods(methods);
        return methods;
    }

    /**
     * The screen's own bridge methods.
     */
    protected void addJSBridgeMethods(HashMap<String, IJSBridgeMethod> methods) {
    }

    /**
     * The parameters the page gets from "getParameters"; none by default.
     */
    protected HashMap<String, Object> getJSBridgeParams() {
        return new HashMap<>();
    }

    /**
     * Joins the page's WebView to the bridge: the answers of the common methods go to it.
     */
    protected void initJSBridge(WebView webView) {
        jsCallback = webView instanceof IJSCallback ? (IJSCallback) webView : null;
    }

    /**
     * Answers the page's function callback; nothing when there is no callback or no WebView yet.
     */
    protected void callBackJS(String callback, JSONObject data) {
        if (jsCallback != null && !TextUtils.isEmpty(callback) && !isActivityDestroyed()) {
            jsCallback.callbackJS(callback, data);
        }
    }

    private final IJSBridgeMethod getParametersMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject data) {
            JSONObject params = new JSONObject();
            HashMap<String, Object> values = getJSBridgeParams();
            if (values != null) {
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    try {
                        params.put(e.getKey(), e.getValue() != null ? e.getValue() : JSONObject.NULL);
                    } catch (Exception ignored) {
                    }
                }
            }
            callBackJS(callback, JSBridgeUtil.buildResult(0, "", params));
        }
    };

    private final IJSBridgeMethod closePageMethod = new IJSBridgeMethod() {
        @Override
        public void onCall(String method, String callback, JSONObject data) {
            runOnUiThread(BaseJsBridgeActivity.this::finish);
        }
    };
}
