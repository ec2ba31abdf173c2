/*
 * A process-wide singleton that lets code on any thread show a toast. It does this by queuing a
 * message on a Handler bound to the main looper. getInstance creates the instance lazily, using
 * the application context from AppEnvLite.
 */
package com.bralefen.imchat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.ToastUtils;

public class ImHandler {
    private static ImHandler instance = null;
    private Context context = null;
    private InnerHandler handler = null;

    private ImHandler() {
        this.context = AppEnvLite.getContext();
        // Because the handler is bound to the main looper, handleMessage and the toast run on the
        // UI thread, whichever thread called showToast.
        this.handler = new InnerHandler(this.context.getMainLooper());
    }

    public static ImHandler getInstance() {
        ImHandler imHandler;
        // Holding the class lock means that only one instance is created, even when several
        // threads make the first call at the same time.
        synchronized (ImHandler.class) {
            if (instance == null) {
                instance = new ImHandler();
            }
            imHandler = instance;
        }
        return imHandler;
    }

    private class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1101 is acted on, and its obj is cast to String, matching what
            // showToast queues.
            if (msg.what == 1101) {
                ToastUtils.showToast(ImHandler.this.context, (String) msg.obj);
            }
        }
    }

    public void showToast(String content) {
        // obtainMessage takes a Message from the pool with this code and text, and sendToTarget
        // queues it on the main-thread handler.
        this.handler.obtainMessage(1101, content).sendToTarget();
    }
}
