package com.bralefen.views;

import android.graphics.drawable.AnimationDrawable;
import android.util.LruCache;

/**
 * The animated avatar borders built from downloaded frames, by their url, so that every avatar
 * that wears the same border builds it once. Holds the most recent few.
 */
public class AvatarAnimBorderCacheManager {
    private static final int MAX_BORDERS = 20;
    private static final AvatarAnimBorderCacheManager INSTANCE = new AvatarAnimBorderCacheManager();

    private final LruCache<String, AnimationDrawable> cache = new LruCache<>(MAX_BORDERS);

    public static AvatarAnimBorderCacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String url, AnimationDrawable drawable) {
        if (url != null && drawable != null) {
            cache.put(url, drawable);
        }
    }

    public AnimationDrawable get(String url) {
        return url == null ? null : cache.get(url);
    }
}
