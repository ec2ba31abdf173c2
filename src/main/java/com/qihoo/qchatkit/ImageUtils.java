package com.qihoo.qchatkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bumptech.glide.Glide;

/**
 * Image helpers of the kit.
 */
public class ImageUtils {

    /**
     * Loads a picture by its address and waits for it (call it off the main thread); null when
     * there is no address or the load fails.
     */
    public static Bitmap loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Context context = PepperGroupChatApplication.getContext();
        if (context == null) {
            context = AppEnvLite.getContext();
        }
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
