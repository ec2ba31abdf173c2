// Stand-in for Huawei Push Kit's HmsMessageService: the app's subclass is declared in the manifest; an intent
// started on it with a token (EXTRA_TOKEN) or a message (EXTRA_MESSAGE_ID / EXTRA_DATA) reaches onNewToken or
// onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String EXTRA_TOKEN = "com.huawei.hms.push.TOKEN";
    public static final String EXTRA_MESSAGE_ID = "com.huawei.hms.push.MESSAGE_ID";
    public static final String EXTRA_DATA = "com.huawei.hms.push.DATA";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TOKEN)) onNewToken(intent.getStringExtra(EXTRA_TOKEN), intent.getExtras());
            else if (intent.hasExtra(EXTRA_DATA))
                onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_DATA)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onTokenError(Exception e) {
    }
}
