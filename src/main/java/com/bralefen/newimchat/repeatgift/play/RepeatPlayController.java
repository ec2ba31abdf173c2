package com.bralefen.newimchat.repeatgift.play;

import android.graphics.Bitmap;

/** The private chat's repeat-gift playing: its gift icons are drawn at one fixed size. */
public class RepeatPlayController {

    /** The icon scaled to width x height (a copy; the given bitmap is left as it is). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
