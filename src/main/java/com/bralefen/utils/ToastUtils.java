/*
 * Shows toasts through one private show method that every public method reaches, directly or via
 * showToast and showToastRes. show chooses a context: the caller's application context, or
 * AppEnvLite's when none is passed. It then builds and shows the toast on the main thread and
 * keeps it in sLast, so the next call can cancel it first. Most entry points are one-line forwards
 * that differ only in name and in whether they pass longDuration. Gravity and offsets reach show
 * only through the eight-argument showToast.
 */
package com.bralefen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.bralefen.env.AppEnvLite;

/**
 * Toasts for the whole app. One toast shows at a time: a new one replaces the one on screen.
 * Calls from any thread are moved to the main thread; an empty text shows nothing.
 */
public class ToastUtils {
    /**
     * Handler on the main looper; calls made from other threads are posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside the runnable in show, which always runs on the main thread, so
     * no locking is used.
     */
    private static Toast sLast;

    public static void showToast(Context context, CharSequence text) {
        show(context, text, false, false, Gravity.NO_GRAVITY, 0, 0);
    }

    public static void showToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration) {
        show(context, text, longDuration, false, Gravity.NO_GRAVITY, 0, 0);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration, boolean center) {
        show(context, text, longDuration, center, Gravity.NO_GRAVITY, 0, 0);
    }

    public static void showToast(Context context, CharSequence text, boolean longDuration, boolean center,
                                 boolean replace, int gravity, int xOffset, int yOffset) {
        show(context, text, longDuration, center, gravity, xOffset, yOffset);
    }

    public static void showToastRes(Context context, int resId) {
        // string may return null for a missing resource or context; show then returns early,
        // because TextUtils.isEmpty treats null as empty.
        showToast(context, string(context, resId));
    }

    public static void showToastResource(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showResourceToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showToastText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTip(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastTip(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showShort(Context context, CharSequence text) {
        showToast(context, text, false);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, false);
    }

    public static void showError(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showCustomToast(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showToastCustom(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showToastWithOption(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showToastMessage(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    public static void showLongToast(Context context, CharSequence text, boolean longDuration) {
        showToast(context, text, longDuration);
    }

    private static String string(Context context, int resId) {
        // Uses the app-wide context when none is given; an exception from getString, such as an
        // unknown id, becomes null.
        Context c = context != null ? context : AppEnvLite.getContext();
        try {
            return c == null ? null : c.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }

    private static void show(Context context, final CharSequence text, final boolean longDuration, final boolean center,
                             final int gravity, final int xOffset, final int yOffset) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is kept rather than the caller's, so a posted runnable does not
        // hold on to an activity. For example, passing an Activity uses its application context;
        // AppEnvLite's context is the fallback for null.
        final Context c = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context
                : AppEnvLite.getContext();
        if (c == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast before showing the new one is what keeps a single
                // toast on screen.
                if (sLast != null) {
                    sLast.cancel();
                }
                Toast toast = Toast.makeText(c, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                // center takes precedence. gravity and its offsets apply only when center is false
                // and gravity is not NO_GRAVITY; otherwise the system default position is used.
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } else if (gravity != Gravity.NO_GRAVITY) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                sLast = toast;
                toast.show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted and
        // shows after the main thread's queued work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
