/*
 * Static helpers whose only shared state is one main-thread Handler. They cover posting to the
 * main thread, checking connectivity, finishing an activity, cropping a bitmap to a circle and
 * reading the screen width.
 */
package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * The kit's shared helpers: the main-thread handler, the connection state, closing a screen.
 */
public class GlobalUtils {
    /**
     * Bound to the main looper, so anything posted through it runs on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    /** Whether a network connection is up. */
    public static boolean getInternetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void finishActivity(Activity activity) {
        // Skips null and activities that are already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The bitmap drawn as a circle. */
    public static BitmapDrawable getRoundBitmapDrawable(Bitmap bitmap) {
        // The circle's diameter is the shorter side. The shader draws from the top-left, so a
        // 200x100 bitmap gives a 100 px circle cut from its left part.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDrawable(round);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
