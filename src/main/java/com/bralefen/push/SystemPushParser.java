package com.bralefen.push;

import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.push.bean.PushMessageBean;
import com.bralefen.push.bean.PushPlayWithOrderNotice;
import com.bralefen.push.PushWeakUpBean;
import com.bralefen.push.notification.PushNotification;
import com.bralefen.utils.LivingLog;

import org.json.JSONObject;

/**
 * Reads the content of a push that a phone maker's push service (or JPush) showed as a system
 * notification, when the user taps it: the same message as the long connection delivers ("type",
 * "traceid", "text", "time", "userid", "extends"), made into its bean as PushMessage does, and
 * answered with the screen that PushNotification would open for it.
 */
public class SystemPushParser {
    private static final String TAG = "SystemPushParser";

    /** The screen to open, or null when the content can't be read or its type opens nothing. */
    public Intent getIntentByPushContent(String content, String source) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(content);
            PushBean pushBean = new PushBean();
            pushBean.mType = object.optInt("type");
            pushBean.mTraceid = object.optString("traceid");
            pushBean.mText = object.optString("text");
            pushBean.mTime = object.optLong("time");
            pushBean.mUserid = object.optString("userid");
            pushBean.push_channel = object.optInt("push_channel", 0);
            JSONObject extendsObject = object.optJSONObject("extends");
            if (extendsObject == null) {
                extendsObject = new JSONObject();
            }
            JSONObject fields = extendsObject;
            switch (pushBean.mType) {
                case 2:
                case 6:
                case 21:
                    pushBean.mBasePushMessage = new PushLiveBean(pushBean.mType);
                    break;
                case 39:
                case 44:
                    pushBean.mBasePushMessage = new PushMessageBean();
                    fields = object;
                    break;
                case 83:
                case 85:
                    pushBean.mBasePushMessage = new PushWeakUpBean();
                    fields = object;
                    break;
                case 304:
                    pushBean.mBasePushMessage = new PushPlayWithOrderNotice();
                    break;
                default:
                    pushBean.mBasePushMessage = new BasePushMessage();
                    break;
            }
            pushBean.parse(fields);
            BasePushMessage message = pushBean.mBasePushMessage;
            message.pushCastid = extendsObject.optString("castid");
            message.pushContent = extendsObject.optString("content");
            LivingLog.debug(TAG, source + " push type " + pushBean.mType);
            return PushNotification.buildIntent(AppEnvLite.getContext(), message);
        } catch (Exception e) {
            LivingLog.logException(TAG, e.getLocalizedMessage(), e);
            return null;
        }
    }
}
