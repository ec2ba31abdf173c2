package com.bralefen.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Only one screen at a time may hold the camera: a screen that registers tells the registered
 * screens (under other tags) to close, and is itself closed when a later one registers; a
 * screen's own dialog (its camera preview) registering under the screen does not close it. The
 * receiver goes away with its screen.
 */
public class CloseCameraActivityBroadCastReceiver extends BroadcastReceiver {
    static final String ACTION = "com.bralefen.action.CLOSE_CAMERA_ACTIVITY";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_SCREEN = "screen";

    private final Activity activity;
    private final String tag;

    private CloseCameraActivityBroadCastReceiver(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public static void register(final Activity activity, String tag) {
        if (activity == null) {
            return;
        }
        final Context app = activity.getApplicationContext();
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra(EXTRA_TAG, tag)
                .putExtra(EXTRA_SCREEN, System.identityHashCode(activity)));
        final CloseCameraActivityBroadCastReceiver receiver = new CloseCameraActivityBroadCastReceiver(activity, tag);
        IntentFilter filter = new IntentFilter(ACTION);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterReceiver(receiver);
                    ((Application) app).unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!tag.equals(intent.getStringExtra(EXTRA_TAG)) && !activity.isFinishing()
                && intent.getIntExtra(EXTRA_SCREEN, 0) != System.identityHashCode(activity)) {
            activity.finish();
        }
    }
}
