/*
 * Each start command keeps the current ChatroomHelper's connection alive, or stops the service
 * when there is no helper. When the helper asks for it on API 26 or later, the service first moves
 * into the foreground under a minimal-importance notification named after the app. A failure there
 * is logged and the connection is still kept alive. The sticky return asks the system to restart
 * the service, which runs keepAlive again.
 */
package com.bralefen.comm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bralefen.comm.chatroom.CRLogger;
import com.bralefen.comm.chatroom.ChatroomHelper;

/**
 * The service that keeps the long connection up: each start reconnects a dropped connection of the
 * current ChatroomHelper and reports its state; it runs in the foreground when the app asks.
 */
public class BgService extends Service {
    private static final String CHANNEL = "long_connection";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no current helper there is nothing to keep up. Returning not-sticky keeps the
        // system from recreating the service without one.
        ChatroomHelper helper = ChatroomHelper.current();
        if (helper == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Notification channels exist only from API 26. Below that, or when the helper does not
        // ask, the service stays in the background.
        if (helper.isServiceStartForeground() && Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationManager nm = getSystemService(NotificationManager.class);
                CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, label, NotificationManager.IMPORTANCE_MIN));
                Notification n = new Notification.Builder(this, CHANNEL)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setContentTitle(label)
                        .build();
                startForeground(1, n);
            } catch (RuntimeException e) {
                CRLogger.e("foreground", e);
            }
        }
        helper.keepAlive();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
