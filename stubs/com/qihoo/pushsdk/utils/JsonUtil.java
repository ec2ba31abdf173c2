// Stand-in for the push SDK's JsonUtil: reads an int property of a JSON object (0 when absent or not a number).
package com.qihoo.pushsdk.utils;

import org.json.JSONObject;

public class JsonUtil {
    public static int getPropertyInt(JSONObject json, String name) {
        return json == null ? 0 : json.optInt(name, 0);
    }
}
