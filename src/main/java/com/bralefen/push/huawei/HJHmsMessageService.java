/*
 * Receives Huawei Mobile Services push callbacks (incoming messages, send results, token refreshes
 * and token errors) and forwards each one unchanged to one JPush Huawei plugin service owned by
 * this service object. Every override except onTokenError logs before forwarding. No filtering or
 * transformation happens here, so all behaviour beyond logging comes from the plugin.
 */
package com.bralefen.push.huawei;

import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

public class HJHmsMessageService extends HmsMessageService {
    /**
     * Created once per service instance and shared by every callback below, so the plugin sees all
     * events for this service through the same object.
     */
    final PluginHuaweiPlatformsService pluginService = new PluginHuaweiPlatformsService();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("PushDemoLog", "onMessageReceived is called");
        // The RemoteMessage is passed through as received, with only a log line first.
        pluginService.onMessageReceived(remoteMessage);
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.i("PushDemoLog", "onMessageSent called, Message id:" + msgId);
        pluginService.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(String token) {
        Log.i("PushDemoLog", "received refresh token:" + token);
        pluginService.onNewToken(token);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // Called when exceptions occur during message sending. You can process the event in this method.
        Log.i("PushDemoLog", "onSendError called, message id:" + msgId + ", ErrCode:" +
                ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
        // Forwarded after logging, with the same message id and exception that were logged.
        pluginService.onSendError(msgId,exception);
    }

    @Override
    public void onTokenError(Exception e) {
        // The base class handles the error first, then the plugin receives the same exception.
        super.onTokenError(e);
        pluginService.onTokenError(e);
    }

    /**
     * Overload that also carries a Bundle; both the token and the bundle are forwarded, unlike the
     * single-argument version above.
     */
    @Override
    public void onNewToken(String s, Bundle bundle) {
        Log.i("PushDemoLog", "received refresh token:" + s);
        pluginService.onNewToken(s,bundle);
    }


}
