package com.bralefen.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bralefen.push.core.PushInitManager;
import com.bralefen.utils.LivingLog;

/**
 * The start-up work the application hands to a bound service: MSG_PUSH_MANANGER_INIT inits the
 * push manager and starts the long connection (push) service; the service answers the sender's replyTo with the same message.
 */
public class InitService extends Service {
    public static final String logTag = "InitService";
    public static final int MSG_PUSH_MANANGER_INIT = 1001;
    static final String PUSH_SERVICE = "com.bralefen.comm.service.BgService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PUSH_MANANGER_INIT) {
                startPushService();
            }
            if (msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, msg.what));
                } catch (RemoteException e) {
                    LivingLog.error(logTag, "reply failed", e);
                }
            }
        }
    });

    private void startPushService() {
        // The push manager opens the long connection (its ChatroomHelper) that the push service keeps up.
        PushInitManager.getInstance().initPush();
        try {
            startService(new Intent().setClassName(this, PUSH_SERVICE));
            LivingLog.debug(logTag, "push service started");
        } catch (Exception e) {
            // Background start limits: the push service starts with the next foreground start.
            LivingLog.error(logTag, "push service not started", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
