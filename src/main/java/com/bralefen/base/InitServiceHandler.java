package com.bralefen.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends start-up messages to InitService. The first send binds the service (the application is the
 * connection); messages wait until it is connected. Answers come back to replyHandler.
 */
public class InitServiceHandler {
    private final Context context;
    private final ServiceConnection connection;
    private final Messenger replyTo;
    private final List<Message> pending = new ArrayList<>();
    private Messenger service;
    private boolean binding;

    public InitServiceHandler(Context context, ServiceConnection connection, Handler replyHandler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connection = connection;
        this.replyTo = new Messenger(replyHandler);
    }

    public synchronized void send(int what, Object obj) {
        Message msg = Message.obtain(null, what, obj);
        msg.replyTo = replyTo;
        if (service != null) {
            deliver(msg);
            return;
        }
        pending.add(msg);
        if (!binding) {
            binding = context.bindService(new Intent(context, InitService.class), connection, Context.BIND_AUTO_CREATE);
            if (!binding) {
                LivingLog.error(InitService.logTag, "bind failed");
            }
        }
    }

    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            // Bound to no service (a host that runs none, such as a test's after its application is gone): nothing to send to.
            return;
        }
        service = new Messenger(binder);
        binding = false;
        List<Message> queued = new ArrayList<>(pending);
        pending.clear();
        for (Message msg : queued) {
            if (service == null) {
                pending.add(msg);
            } else {
                deliver(msg);
            }
        }
    }

    public synchronized void onDisconnected() {
        service = null;
        binding = false;
    }

    private void deliver(Message msg) {
        try {
            service.send(msg);
        } catch (RemoteException e) {
            LivingLog.error(InitService.logTag, "send failed", e);
            service = null;
        }
    }
}
