package com.bralefen.h5plugin.bridge;

import android.text.TextUtils;

import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.bridge.IJSBridgeMethod;
import com.bralefen.webview.bridge.IJSCallback;

import org.json.JSONObject;

/**
 * The bridge call that takes every method a screen has not registered itself: the values pages
 * keep on the device ("setValue", "getValue"; the app reads and writes the same values through
 * the static getValue and setValue) and the data the screen was opened with ("getExtendsData").
 * Any other method is logged under the screen's name and answered as unknown.
 */
public class DefaultJSCall implements IJSBridgeMethod {
    private static final String KEY_PREFIX = "h5_value_";

    private final String tag;
    private String extendsData;
    private IJSCallback jsCallback;

    public DefaultJSCall(String tag) {
        this.tag = tag;
    }

    public void setExtendsData(String extendsData) {
        this.extendsData = extendsData;
    }

    @Override
    public void setJSCallback(IJSCallback callback) {
        this.jsCallback = callback;
    }

    /**
     * The value kept under key, or null when there is none.
     */
    public static String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return PreferenceManagerLite.getString(KEY_PREFIX + key, null);
    }

    /**
     * Keeps value under key; a null value removes it.
     */
    public static void setValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        PreferenceManagerLite.setString(KEY_PREFIX + key, value);
    }

    @Override
    public void onCall(String method, String callback, JSONObject data) {
        String key = data != null ? data.optString("key") : "";
        JSONObject result = new JSONObject();
        try {
            if ("setValue".equals(method)) {
                if (TextUtils.isEmpty(key)) {
                    answer(callback, JSBridgeUtil.buildResult(91001, "invalid params", null));
                    return;
                }
                setValue(key, data.has("value") && !data.isNull("value") ? data.optString("value") : null);
            } else if ("getValue".equals(method)) {
                if (TextUtils.isEmpty(key)) {
                    answer(callback, JSBridgeUtil.buildResult(91001, "invalid params", null));
                    return;
                }
                String value = getValue(key);
                result.put("value", value != null ? value : JSONObject.NULL);
            } else if ("getExtendsData".equals(method)) {
                result.put("extendsData", extendsData != null ? extendsData : "");
            } else {
                LivingLog.d(tag, "unknown JS bridge method " + method);
                answer(callback, JSBridgeUtil.buildResult(91002, "unknown method", null));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        answer(callback, JSBridgeUtil.buildResult(0, "", result));
    }

    private void answer(String callback, JSONObject result) {
        if (jsCallback != null && !TextUtils.isEmpty(callback)) {
            jsCallback.callbackJS(callback, result);
        }
    }
}
