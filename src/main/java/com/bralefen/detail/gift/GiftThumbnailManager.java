package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The gift thumbnails a room keeps in memory while it is open; the room empties it when it closes.
 */
public class GiftThumbnailManager {
    private static final GiftThumbnailManager INSTANCE = new GiftThumbnailManager();

    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static GiftThumbnailManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        thumbnails.evictAll();
    }
}
