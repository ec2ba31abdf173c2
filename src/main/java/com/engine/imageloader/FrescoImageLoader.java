package com.engine.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bralefen.env.AppEnvLite;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's older image entry point. Pictures load through Glide (GlideImageLoader); this class
 * keeps the cache set-up and clearing, the URIs of bundled drawables and files in the form Glide
 * loads, and a record of the pictures shown by scene for the memory report of the logs.
 */
public class FrescoImageLoader {
    private static final int MAX_RECORDS = 50;
    private static FrescoImageLoader sInstance;

    private Context context;
    private final Map<String, String> shown = Collections.synchronizedMap(
            new LinkedHashMap<String, String>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                    return size() > MAX_RECORDS;
                }
            });

    public static synchronized FrescoImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new FrescoImageLoader();
        }
        return sInstance;
    }

    /** debug: whether the loader logs verbosely (Glide's own logging decides here). */
    public void init(Context context, boolean debug) {
        this.context = context.getApplicationContext();
    }

    private Context context() {
        return context != null ? context : AppEnvLite.getContext();
    }

    /** Empties the memory cache (on the main thread) and the disk cache (on this thread otherwise). */
    public void clearCache() {
        final Glide glide = Glide.get(context());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            new Thread(glide::clearDiskCache, "image-cache-clear").start();
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(glide::clearMemory);
            glide.clearDiskCache();
        }
        shown.clear();
    }

    /** Notes that view (its id) shows url (or originUrl) for scene, for the memory report. */
    public void recordImageShown(View view, String url, String originUrl, int viewId, String scene) {
        String key = TextUtils.isEmpty(url) ? originUrl : url;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        shown.put(key, scene + " view:" + viewId + " " + (view != null ? view.getClass().getSimpleName() : ""));
    }

    /** The URI Glide loads a bundled drawable by. */
    public static String getResourceUri(int resId) {
        return "android.resource://" + AppEnvLite.getContext().getPackageName() + "/" + resId;
    }

    public static String resourceUri(int resId) {
        return getResourceUri(resId);
    }

    public static String getResUri(int resId) {
        return getResourceUri(resId);
    }

    /** The drawable id of a URI from getResourceUri, or 0 when uri is not one. */
    public static int getResourceId(String uri) {
        if (TextUtils.isEmpty(uri) || !uri.startsWith("android.resource://")) {
            return 0;
        }
        try {
            return Integer.parseInt(Uri.parse(uri).getLastPathSegment());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getFileUri(String path) {
        return Uri.fromFile(new java.io.File(path)).toString();
    }

    public static MemoryInfo getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        MemoryInfo info = new MemoryInfo();
        info.usedBytes = runtime.totalMemory() - runtime.freeMemory();
        info.maxBytes = runtime.maxMemory();
        synchronized (getInstance().shown) {
            for (Map.Entry<String, String> entry : getInstance().shown.entrySet()) {
                info.details.add(entry.getValue() + " " + entry.getKey());
            }
        }
        return info;
    }

    public static class MemoryInfo {
        public long usedBytes;
        public long maxBytes;
        public final List<String> details = new ArrayList<>();

        public String getSummary() {
            return "heap used " + (usedBytes >> 10) + "K of " + (maxBytes >> 10) + "K, pictures shown "
                    + details.size();
        }
    }
}
