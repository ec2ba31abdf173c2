package com.bralefen.huawei;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import org.json.JSONObject;

/**
 * The install referrer the Huawei app store keeps for an install it made (its content provider,
 * asked with this app's package name). Elsewhere there is none and the callback is empty.
 */
public class HuaweiChannel {
    static final Uri REFERRER_URI = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    /**
     * The ad callback of the install; when the referrer is JSON its task ids also go to
     * HuaweiChannelNew.
     */
    public static String getCallBack() {
        Context context = AppEnvLite.getContext();
        String referrer = "";
        try (Cursor cursor = context.getContentResolver().query(REFERRER_URI, null, null,
                new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                referrer = cursor.getString(0);
            }
        } catch (Exception e) {
            return "";
        }
        if (TextUtils.isEmpty(referrer)) {
            return "";
        }
        if (referrer.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(referrer);
                HuaweiChannelNew.taskId = json.optString("taskid");
                HuaweiChannelNew.subTaskId = json.optString("subTaskId");
                HuaweiChannelNew.rtaId = json.optString("RTAID");
                return json.optString("callback");
            } catch (Exception ignored) {
                // not JSON after all: the referrer is the callback itself
            }
        }
        return referrer;
    }
}
