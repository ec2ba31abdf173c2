// Stand-in for JPush's Huawei channel plug-in: a Huawei token reaches JPush as a command result (cmd 10000, with the
// token and platform in its extra), a Huawei message as a notification, both to the app's JPushMessageReceiver.
package cn.jpush.android.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.push.RemoteMessage;

import cn.jpush.android.api.JPushInterface;

public class PluginHuaweiPlatformsService {
    static final int PLATFORM_HUAWEI = 2;

    private static Context context() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static void send(Intent intent) {
        Context c = context();
        if (c != null) c.sendBroadcast(intent.setPackage(c.getPackageName()));
    }

    public void onMessageReceived(RemoteMessage message) {
        if (message == null) return;
        Intent i = new Intent(JPushMessageReceiver.ACTION);
        i.putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_NOTIFICATION_ARRIVED);
        i.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message.getData());
        i.putExtra(JPushMessageReceiver.EXTRA_MSG_ID, message.getMessageId());
        i.putExtra(JPushInterface.EXTRA_EXTRA, message.getData());
        send(i);
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
        onNewToken(token, null);
    }

    public void onNewToken(String token, Bundle bundle) {
        Intent i = new Intent(JPushMessageReceiver.ACTION);
        i.putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_COMMAND);
        i.putExtra(JPushMessageReceiver.EXTRA_CMD, 10000);
        Bundle extra = new Bundle();
        extra.putString("token", token);
        extra.putInt("platform", PLATFORM_HUAWEI);
        i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        send(i);
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception e) {
    }
}
