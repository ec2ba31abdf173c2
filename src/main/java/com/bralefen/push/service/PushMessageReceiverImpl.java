/*
 * Handles vivo push callbacks: a clicked notification is counted as a "vivo_push_click" event and
 * becomes an implicit activity intent carrying the skip content and, when present, the "d"
 * parameter. A registration id is only logged, and only when it is empty.
 */
package com.bralefen.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class PushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    /**
     * Key looked up in the notification's params; its value is forwarded under EXTRA_VIVO_PARAM.
     */
    private static final String PARAM_KEY = "d";
    public static final String EXTRA_VIVO_SKIP_CONTENT = "extra_vivo_skip_content";
    public static final String EXTRA_VIVO_PARAM = "extra_vivo_param";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        if (upsNotificationMessage != null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "vivo_push_click");
            Intent intent = new Intent();
            Map<String, String> params = upsNotificationMessage.getParams();
            intent.setAction("action.com.bralefen.VIVO_PUSH_JUMP");
            // Starting an activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_VIVO_SKIP_CONTENT, upsNotificationMessage.getSkipContent());
            // A null map or absent key leaves the extra unset.
            if (params != null && params.containsKey(PARAM_KEY)) {
                intent.putExtra(EXTRA_VIVO_PARAM, params.get(PARAM_KEY));
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // TextUtils.isEmpty is true for null or "", so a non-empty id is never logged.
        if (TextUtils.isEmpty(regId)) {
            LivingLog.debug("zsn", "onReceiveRegId:" + regId);
        }
    }
}
