/*
 * Receives JPush SDK callbacks and routes them. Tag, alias and mobile-number results go to
 * TagAliasOperatorHelper, then to the base class. Command 10000 passes a vendor platform token to
 * JPushManager. A new registration ID is broadcast locally and then stored in JPushManager.
 * Arrived notifications are parsed and reported to two statistics sinks, and opened notifications
 * start an activity by action with the raw extras attached. Connection changes, dismissals and
 * button clicks are only logged, and custom messages are ignored.
 */
package com.bralefen.push.receive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.engine.logfile.LogManagerLite;
import com.bralefen.finder.event.FinderEventsManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.core.JPushManager;
import com.bralefen.statistics.EventAgentWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    /**
     * Never returns null: with null extras or invalid JSON the fresh BasePushMessage keeps its
     * defaults. Trace id, cast id and content are then turned from null into "", so the reporting
     * calls below always get non-null strings.
     */
    private BasePushMessage parsePushMessage(NotificationMessage notificationMessage) {
        PushBean pushBean = new PushBean();
        pushBean.mBasePushMessage = new BasePushMessage();
        try {
            if (notificationMessage != null && notificationMessage.notificationExtras != null) {
                JSONObject jsonObject = new JSONObject(notificationMessage.notificationExtras);
                pushBean.mType = jsonObject.optInt("type");
                pushBean.mTraceid = jsonObject.optString("traceid");
                pushBean.mText = jsonObject.optString("text");
                pushBean.parse(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BasePushMessage pushMessage = pushBean.mBasePushMessage;
        if (pushMessage.mTraceid == null)
            pushMessage.mTraceid = "";
        if (pushMessage.pushCastid == null)
            pushMessage.pushCastid = "";
        if (pushMessage.pushContent == null)
            pushMessage.pushContent = "";
        return pushMessage;
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees the result before the base class.
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        if (cmdMessage == null) {
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onCommandResult] cmdMessage == null");
            return;
        }

        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onCommandResult] " + cmdMessage);
        // Only command 10000 with a non-null extra bundle is acted on. A missing "token" becomes
        // null and a missing "platform" becomes 0, following the usual Bundle defaults. Both go to
        // onPlatformRegistered together with the current registration ID.
        if (cmdMessage != null && cmdMessage.cmd == 10000) {
            Bundle extra = cmdMessage.extra;
            if (extra != null) {
                String token = extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");
                String registrationID = JPushInterface.getRegistrationID(context);
                JPushManager.getInstance().onPlatformRegistered(platform, registrationID, token);
            }
        }
    }


    @Override
    public void onConnected(Context context, boolean connected) {
        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onConnected] " + connected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // The action extra is only logged; no navigation happens on button clicks.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮 ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮 nActionExtra = " + nActionExtra);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // A null message is logged and dropped before parsing or reporting.
        if (notificationMessage == null) {
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "onNotifyMessageArrived message==null ");
            return;
        }
        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "onNotifyMessageArrived message = " + notificationMessage.toString());

        BasePushMessage pushMessage = parsePushMessage(notificationMessage);
        // The same parsed fields are reported under the source "jiguang" to both EventAgentWrapper
        // and FinderEventsManager, with the int type turned into a string.
        EventAgentWrapper.onClientPushReceived(context, "jiguang", String.valueOf(pushMessage.mType),
                pushMessage.mTraceid, pushMessage.pushCastid, pushMessage.pushContent);
        FinderEventsManager.reportPushReceived("jiguang", String.valueOf(pushMessage.mType),
                pushMessage.mTraceid, pushMessage.pushCastid, pushMessage.pushContent);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "onNotifyMessageArrived message==null ");
            return;
        }
        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // Throwable is caught, so a null message or no activity matching the action is printed
        // rather than thrown back into the SDK callback.
        try {
            LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "[onNotifyMessageOpened] 用户点击打开了通知 :" + notificationMessage.toString());
            Intent i = new Intent();
            i.setAction("action.com.bralefen.JIGUANG_PUSH_JUMP");
            // NEW_TASK is needed because startActivity is called from a receiver context, not an
            // activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The raw extras string is passed on unparsed, so the receiving activity must decode
            // it.
            i.putExtra(JPushInterface.EXTRA_EXTRA, notificationMessage.notificationExtras);
            context.startActivity(i);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRegister(Context context, String s) {
        // A local broadcast reaches only receivers registered through LocalBroadcastManager in
        // this process.
        Intent jPuchRegisterIntent = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        Bundle bunble = new Bundle();
        bunble.putString(JPushInterface.EXTRA_REGISTRATION_ID, s);
        jPuchRegisterIntent.putExtras(bunble);
        // The log also records whether the intent's extras came back null.
        LogManagerLite.getInstance().logMessage("CXY_PUSH_JPushReceiver", "发送注册ID 广播registrationId = " + s + "," + jPuchRegisterIntent.getAction() + (jPuchRegisterIntent.getExtras() == null));
        LocalBroadcastManager.getInstance(context).sendBroadcast(jPuchRegisterIntent);
        // The ID is stored in JPushManager after the broadcast has been sent.
        JPushManager.getInstance().setRegistrationId(s);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

}
