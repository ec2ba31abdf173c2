/*
 * Wraps an android.util.LruCache whose sizes come from measureSize: byte counts for Bitmaps and 0
 * for anything else, so only Bitmaps count toward the limit. Every access is synchronized on the
 * inner cache.
 */
package com.bralefen.detail.gift;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.bralefen.utils.BitmapUtilsLite;

public class GiftLruCache<K, V> {
    protected long maxSize;
    private LruCache<K, V> cache = null;

    public GiftLruCache(long maxSize) {
        // Limits of 1 MiB or less are raised to 1 MiB, and larger ones are capped at a quarter of
        // the heap limit: 512 KiB becomes 1 MiB, and 1 GiB with a 256 MiB heap becomes 64 MiB.
        if (maxSize > 1024 * 1024) {
            if (maxSize > (Runtime.getRuntime().maxMemory() / 4)) {
                maxSize = Runtime.getRuntime().maxMemory() / 4;
            }
        } else {
            maxSize = 1024 * 1024;
        }
        this.maxSize = (int) maxSize;
        this.createCache();

    }

    private void createCache() {
        cache = new LruCache<K, V>((int) this.maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return GiftLruCache.this.measureSize(value);
            }
        };
    }

    public void evictAll() {
        synchronized (this.cache) {
            this.cache.evictAll();
        }
    }

    public V get(K key) {
        synchronized (this.cache) {
            // A miss returns null; a hit is moved to most recently used by removing and re-putting
            // it.
            V value = this.cache.get(key);
            if (value != null) {
                this.cache.remove(key);
                this.cache.put(key, value);
                return value;
            }
            return null;
        }
    }

    public void put(K key, V value) {
        synchronized (this.cache) {
            this.cache.put(key, value);
        }

    }

    public int measureSize(V object) {
        int size = 0;
        if (object == null) {
        } else {
            if (object instanceof Bitmap) {
                // Bitmap size comes in bytes, matching the byte-based maxSize.
                return BitmapUtilsLite.getBitmapByteCount((Bitmap) object);
            }
        }
        return size;
    }
}
