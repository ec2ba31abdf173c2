package com.bralefen.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast that stays for the given number of seconds (a plain toast knows only short and long),
 * in the middle of the screen when centered.
 */
public class ToastCustom {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Toast toast;
    private final long durationMs;

    private ToastCustom(Toast toast, long durationMs) {
        this.toast = toast;
        this.durationMs = durationMs;
    }

    /** null for an empty text. */
    public static ToastCustom make(Context context, String text, double seconds, boolean centered) {
        if (context == null || TextUtils.isEmpty(text)) {
            return null;
        }
        long ms = (long) (seconds * 1000);
        Toast toast = Toast.makeText(context, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return new ToastCustom(toast, ms);
    }

    public void show() {
        toast.show();
        HANDLER.postDelayed(toast::cancel, durationMs);
    }
}
