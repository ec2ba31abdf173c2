package com.bralefen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the screen going off and the home / recent-apps keys (the system closing its dialogs for
 * them) and runs the given action.
 */
public class HomeKeyAndLockScreenEventBroadCastReceiverLite extends BroadcastReceiver {
    private final Runnable onLeave;

    public HomeKeyAndLockScreenEventBroadCastReceiverLite(Runnable onLeave) {
        this.onLeave = onLeave;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            onLeave.run();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                onLeave.run();
            }
        }
    }
}
