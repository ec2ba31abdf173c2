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
 * The start-up work the application hands to a bound service: MSG_PUSH_MANANGER_INIT starts the
 * push manager (the long connection for the signed-in user or the guest, then JPush); the service
 * answers the sender's replyTo with the same message.
 */
public class InitService extends Service {
    public static final String logTag = "InitService";
    public static final int MSG_PUSH_MANANGER_INIT = 1001;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PUSH_MANANGER_INIT) {
                PushInitManager.getInstance().startInitWithJPush(getApplicationContext());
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

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
