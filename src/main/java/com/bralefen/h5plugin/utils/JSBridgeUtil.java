package com.bralefen.h5plugin.utils;

import com.engine.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers the app gives web pages through the JS bridge: {"errno": code, "errmsg": message, "data": object},
 * errno 0 for success. The data is a JSON object or a bean written out as JSON.
 */
public final class JSBridgeUtil {
    private JSBridgeUtil() {
    }

    /** The answer as an object; a null message or data is left out. */
    public static JSONObject buildResult(int errno, String errmsg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errno", errno);
            if (errmsg != null) {
                result.put("errmsg", errmsg);
            }
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JSONObject buildResponse(int errno, String errmsg, JSONObject data) {
        return buildResult(errno, errmsg, data);
    }

    public static JSONObject createResult(int errno, String errmsg, JSONObject data) {
        return buildResult(errno, errmsg, data);
    }

    /** The answer with a bean as its data, as a JSON string. */
    public static String buildResultString(int errno, String errmsg, Object bean) {
        return buildResult(errno, errmsg, toJson(bean)).toString();
    }

    public static String buildResultJson(int errno, String errmsg, Object bean) {
        return buildResultString(errno, errmsg, bean);
    }

    public static String createBeanResult(int errno, String errmsg, Object bean) {
        return buildResultString(errno, errmsg, bean);
    }

    /** A bean as a JSON object (its fields by Gson); null for a null bean or one that isn't an object. */
    public static JSONObject toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            return new JSONObject(JSONUtils.toJson(bean));
        } catch (JSONException e) {
            return null;
        }
    }
}
