package com.bralefen.webview.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a web page and the app. The page sends a JSON message
 * {"method": name, "callback": function, "params": {...}} (the params may also come as "args" or
 * "data"); the method registered under that name runs, or the preload call when none is.
 */
public class JSBridge {

    private final Map<String, IJSBridgeMethod> methods = new HashMap<>();
    private IJSBridgeMethod preloadJSCall;
    private IJSCallback callback;

    public void registerMethod(String name, IJSBridgeMethod method) {
        if (!TextUtils.isEmpty(name) && method != null) {
            methods.put(name, method);
        }
    }

    public void registerMethods(Map<String, IJSBridgeMethod> all) {
        if (all != null) {
            for (Map.Entry<String, IJSBridgeMethod> e : all.entrySet()) {
                registerMethod(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * The method that answers the calls no registered method takes.
     */
    public void setPreloadJSCall(IJSBridgeMethod call) {
        this.preloadJSCall = call;
        if (call != null) {
            call.setJSCallback(callback);
        }
    }

    public void registerCallback(IJSCallback callback) {
        this.callback = callback;
        if (preloadJSCall != null) {
            preloadJSCall.setJSCallback(callback);
        }
    }

    public IJSCallback getCallback() {
        return callback;
    }

    /**
     * Runs the call a message asks for; false when it is not a bridge message or nothing takes
     * it.
     */
    public boolean handleJSCall(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (Exception e) {
            return false;
        }
        String method = json.optString("method");
        if (TextUtils.isEmpty(method)) {
            return false;
        }
        String cb = json.optString("callback");
        JSONObject params = json.optJSONObject("params");
        if (params == null) {
            params = json.optJSONObject("args");
        }
        if (params == null) {
            params = json.optJSONObject("data");
        }
        IJSBridgeMethod target = methods.get(method);
        if (target == null) {
            target = preloadJSCall;
        }
        if (target == null) {
            return false;
        }
        target.onCall(method, cb, params != null ? params : new JSONObject());
        return true;
    }

    public void destroy() {
        methods.clear();
        preloadJSCall = null;
        callback = null;
    }
}
