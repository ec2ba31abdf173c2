// Stand-in for Xiaomi push's PushMessageReceiver: the app's subclass is declared in the manifest; a broadcast to it
// carries a command result (EXTRA_COMMAND) or a message (EXTRA_MESSAGE, with EXTRA_KIND: pass-through, arrived or
// clicked) and reaches the matching callback.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_COMMAND = "com.xiaomi.mipush.COMMAND";
    public static final String EXTRA_MESSAGE = "com.xiaomi.mipush.MESSAGE";
    public static final String EXTRA_KIND = "com.xiaomi.mipush.KIND";
    public static final int KIND_PASS_THROUGH = 0, KIND_ARRIVED = 1, KIND_CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage c = (MiPushCommandMessage) command;
            if ("register".equals(c.getCommand())) onReceiveRegisterResult(context, c);
            onCommandResult(context, c);
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(message instanceof MiPushMessage)) return;
        switch (intent.getIntExtra(EXTRA_KIND, KIND_PASS_THROUGH)) {
            case KIND_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case KIND_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            default:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * This stub never calls onRequirePermissions, unlike Xiaomi push, which calls it when the app
     * lacks permissions its SDK needs.
     */
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
