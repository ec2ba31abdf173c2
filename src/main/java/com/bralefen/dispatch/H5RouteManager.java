package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.dispatch.bean.AvailableFeaturesBean;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * A web page's "route" calls: the page names a route ("route") and gives its data, and the screen that shows
 * the page carries it out through the callback it set: a room's plug-in (H5PluginRouteCallback), a page of its
 * own or over a room (H5InnerRouteCallback), or any page (BaseJsBridgeRouteCallback). The page's callback hears
 * whether the route was taken.
 */
public class H5RouteManager {
    private static final String TAG = "H5RouteManager";

    /** The routes every page can take. */
    public interface BaseJsBridgeRouteCallback {
        void onClosePage(JSONObject data);

        /** A route no other call knows: the page names what to open ("page", "actionType", ...). */
        void onCustomRoute(JSONObject data);
    }

    /** The routes of a page shown on its own or over a room. */
    public interface H5InnerRouteCallback extends BaseJsBridgeRouteCallback {
        /** Asks the user to let the app post notifications (the guide's key). */
        void onNotificationGuide(JSONObject data);

        void onConfirmRenew(JSONObject data);

        void onAcceptOrder(JSONObject data);

        void onRejectOrder(JSONObject data);

        void onLocationPermission(JSONObject data);
    }

    /** The routes of a room's plug-in. */
    public interface H5PluginRouteCallback {
        void onNotificationGuide(JSONObject params);

        void onConfirmRenew(JSONObject params);

        /** Takes a seat in a party room (roomId, seat). */
        void onTakeSeat(JSONObject params);

        void onOpen(JSONObject params);

        void onRoomAction(JSONObject params);

        void onAction(JSONObject params);

        void onBack();

        void onEvent(String type, String key, JSONObject params);

        void onMessage(JSONObject params);

        void onQuery(String type, String key, JSONObject params);

        void onAvailableFeatures(AvailableFeaturesBean bean);
    }

    private IJSCallback webView;
    private H5PluginRouteCallback pluginRouteCallback;
    private BaseJsBridgeRouteCallback baseRouteCallback;
    private H5InnerRouteCallback innerRouteCallback;

    public H5RouteManager(IJSCallback webView) {
        this.webView = webView;
    }

    public void setPluginRouteCallback(H5PluginRouteCallback callback) {
        this.pluginRouteCallback = callback;
    }

    public void setBaseRouteCallback(BaseJsBridgeRouteCallback callback) {
        this.baseRouteCallback = callback;
    }

    public void setInnerRouteCallback(H5InnerRouteCallback callback) {
        this.innerRouteCallback = callback;
    }

    /**
     * Takes the route the page names in params ("route"), on the screen the page is shown in (scene); answers the
     * page's callback with 0 when a callback took it, else 1.
     */
    public void route(String scene, String method, String callback, JSONObject params) {
        String name = params == null ? "" : params.optString("route");
        JSONObject data = params == null ? null : params.optJSONObject("data");
        if (data == null) {
            data = params;
        }
        boolean taken = !TextUtils.isEmpty(name)
                && (routePlugin(name, data) || routeInner(name, data) || routeBase(name, data));
        LivingLog.d(TAG, "route " + name + " scene " + scene + " taken " + taken);
        if (webView != null && !TextUtils.isEmpty(callback)) {
            webView.callbackJS(callback, JSBridgeUtil.buildResult(taken ? 0 : 1, taken ? "" : "unknown route", new JSONObject()));
        }
    }

    private boolean routePlugin(String name, JSONObject data) {
        H5PluginRouteCallback cb = pluginRouteCallback;
        if (cb == null) {
            return false;
        }
        String type = data == null ? "" : data.optString("type");
        String key = data == null ? "" : data.optString("key");
        switch (name) {
            case "notificationGuide":
                cb.onNotificationGuide(data);
                return true;
            case "confirmRenew":
                cb.onConfirmRenew(data);
                return true;
            case "takeSeat":
                cb.onTakeSeat(data);
                return true;
            case "open":
                cb.onOpen(data);
                return true;
            case "roomAction":
                cb.onRoomAction(data);
                return true;
            case "action":
                cb.onAction(data);
                return true;
            case "back":
                cb.onBack();
                return true;
            case "event":
                cb.onEvent(type, key, data);
                return true;
            case "message":
                cb.onMessage(data);
                return true;
            case "query":
                cb.onQuery(type, key, data);
                return true;
            case "availableFeatures":
                cb.onAvailableFeatures(AvailableFeaturesBean.parse(data));
                return true;
            default:
                return false;
        }
    }

    private boolean routeInner(String name, JSONObject data) {
        H5InnerRouteCallback cb = innerRouteCallback;
        if (cb == null) {
            return false;
        }
        switch (name) {
            case "notificationGuide":
                cb.onNotificationGuide(data);
                return true;
            case "confirmRenew":
                cb.onConfirmRenew(data);
                return true;
            case "acceptOrder":
                cb.onAcceptOrder(data);
                return true;
            case "rejectOrder":
                cb.onRejectOrder(data);
                return true;
            case "locationPermission":
                cb.onLocationPermission(data);
                return true;
            default:
                return routeBase(cb, name, data);
        }
    }

    private boolean routeBase(String name, JSONObject data) {
        return baseRouteCallback != null && routeBase(baseRouteCallback, name, data);
    }

    private static boolean routeBase(BaseJsBridgeRouteCallback cb, String name, JSONObject data) {
        if ("closePage".equals(name)) {
            cb.onClosePage(data);
        } else {
            cb.onCustomRoute(data);
        }
        return true;
    }

    public void release() {
        webView = null;
        pluginRouteCallback = null;
        baseRouteCallback = null;
        innerRouteCallback = null;
    }
}
