package com.bralefen.push;

import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.statistics.EventAgentWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The push statistics: a push received (counted once per trace id), shown as a notification, and opened. Each
 * goes to the analytics agent with the push's type, trace id, campaign (castid) and content.
 */
public class PushStatistic {
    private PushStatistic() {
    }

    public static void report(PushBean bean, Context context) {
        if (bean == null) {
            return;
        }
        BasePushMessage message = bean.mBasePushMessage;
        send(context, "push_receive", String.valueOf(bean.mType), bean.mTraceid,
                message == null ? null : message.pushCastid, message == null ? null : message.pushContent, null);
    }

    public static void reportShow(BasePushMessage bean, Context context) {
        if (bean == null) {
            return;
        }
        send(context, "push_show", String.valueOf(bean.mType), bean.mTraceid, bean.pushCastid, bean.pushContent, null);
    }

    /** A notification was opened; source is the channel it came through ("huawei", "jpush", ...). */
    public static void reportPushClick(String castid, String content, String type, String source, String traceid) {
        send(AppEnvLite.getContext(), "push_click", type, traceid, castid, content, source);
    }

    private static void send(Context context, String event, String type, String traceid, String castid,
                             String content, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type == null ? "" : type);
        params.put("traceid", traceid == null ? "" : traceid);
        params.put("castid", castid == null ? "" : castid);
        params.put("content", content == null ? "" : content);
        if (source != null) {
            params.put("source", source);
        }
        EventAgentWrapper.onEvent(context, event, params);
    }
}
