package com.engine.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * The icons drawn in live chat spans, by URL. Reading never loads: a URL gives null until its
 * bitmap has been put here.
 */
public class LiveSpanBitmapCache {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static Bitmap get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = CACHE.get(url);
        if (bitmap != null && bitmap.isRecycled()) {
            CACHE.remove(url);
            return null;
        }
        return bitmap;
    }

    public static Bitmap getCachedBitmap(String url) {
        return get(url);
    }

    public static void put(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null && !bitmap.isRecycled()) {
            CACHE.put(url, bitmap);
        }
    }
}
