/*
 * Broadcasts an empty intent with the action com.bralefen.camera.JUMPFINISH through
 * LocalBroadcastManager, so only receivers registered in this process get it.
 */
package com.bralefen.plugin;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BralefenCameraPluginUtilLite {
    public static void sendJumpFinished(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.bralefen.camera.JUMPFINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
