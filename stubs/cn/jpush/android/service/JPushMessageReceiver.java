// Stand-in for JPush's JPushMessageReceiver: the app's subclass is declared in the manifest for ACTION; each broadcast
// to it (a registration, a command result, a custom message, or a notification that arrived, was opened or was
// dismissed) reaches the matching callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "cn.jpush.android.TYPE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CMD = "cn.jpush.android.CMD";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";
    public static final String TYPE_NOTIFICATION_DISMISSED = "notification_dismissed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (type == null) return;
        switch (type) {
            case TYPE_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case TYPE_CONNECTED:
                onConnected(context, intent.getBooleanExtra(TYPE_CONNECTED, true));
                break;
            // This stub never reads an error code from the intent, so every CmdMessage reaches
            // onCommandResult with errorCode 0, whereas JPush fills it in from the result it
            // delivers.
            case TYPE_COMMAND: {
                CmdMessage m = new CmdMessage();
                m.cmd = intent.getIntExtra(EXTRA_CMD, 0);
                m.msg = intent.getStringExtra(EXTRA_MESSAGE);
                m.extra = intent.getBundleExtra(JPushInterface.EXTRA_EXTRA);
                onCommandResult(context, m);
                break;
            }
            case TYPE_MESSAGE: {
                CustomMessage m = new CustomMessage();
                m.message = intent.getStringExtra(EXTRA_MESSAGE);
                m.title = intent.getStringExtra(EXTRA_TITLE);
                m.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                m.messageId = intent.getStringExtra(EXTRA_MSG_ID);
                onMessage(context, m);
                break;
            }
            default: {
                NotificationMessage m = new NotificationMessage();
                m.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
                m.notificationContent = intent.getStringExtra(EXTRA_MESSAGE);
                m.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                m.msgId = intent.getStringExtra(EXTRA_MSG_ID);
                if (TYPE_NOTIFICATION_ARRIVED.equals(type)) onNotifyMessageArrived(context, m);
                else if (TYPE_NOTIFICATION_OPENED.equals(type)) onNotifyMessageOpened(context, m);
                else if (TYPE_NOTIFICATION_DISMISSED.equals(type)) onNotifyMessageDismiss(context, m);
                break;
            }
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    /**
     * onReceive in this stub never calls this callback or the four operator-result callbacks
     * below, so action clicks and tag, alias and mobile-number results never arrive, whereas in
     * JPush the SDK delivers them after such events.
     */
    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
