package com.bralefen.face.facehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.model.EmojiModel;

/**
 * The decoded images of the emojis, by emoji name, so the panel's pages decode each image once.
 */
public class EmojiCache {
    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);

    /**
     * The image of the emoji named name; null when no loaded emoji has that name or its image
     * can't be decoded.
     */
    public static Bitmap getBitmap(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Bitmap bitmap = cache.get(name);
        if (bitmap != null) {
            return bitmap;
        }
        Context context = AppEnvLite.getContext();
        if (context == null) {
            return null;
        }
        for (EmojiModel model : EmojiHelper.emojiMap.values()) {
            if (name.equals(model.text) && model.resId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), model.resId);
                if (bitmap != null) {
                    cache.put(name, bitmap);
                }
                return bitmap;
            }
        }
        return null;
    }
}
