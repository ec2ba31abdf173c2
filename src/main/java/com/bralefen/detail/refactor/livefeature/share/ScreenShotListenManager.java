package com.bralefen.detail.refactor.livefeature.share;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;

import java.util.Locale;

/**
 * Watches the device's image store while a room is shown and tells the room when the user takes a
 * system screenshot (a new image whose path names a screenshot, added in the last few seconds), so
 * it can offer to share it. pauseListen keeps the observer but drops what it sees until
 * startListen is called again.
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListen";
    /** An image older than this when it is seen is not a fresh screenshot. */
    static final long MAX_AGE_MS = 10_000L;
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "screencap", "截屏", "截图"};

    private static final ScreenShotListenManager INSTANCE = new ScreenShotListenManager();

    public static ScreenShotListenManager getInstance() {
        return INSTANCE;
    }

    public interface OnScreenShotListener {
        /** isAutoShot: found by watching the image store rather than taken in the app. */
        default void onScreenShotShare(boolean isAutoShot, String path) {
        }
    }

    private OnScreenShotListener listener;
    private ContentObserver observer;
    private boolean paused;
    private String lastPath;

    private ScreenShotListenManager() {
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen(OnScreenShotListener listener) {
        setListener(listener);
        startListen();
    }

    public void startListen() {
        paused = false;
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                onImageAdded(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        try {
            AppEnvLite.getContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            LivingLog.e(TAG, "register: " + e.getMessage());
            observer = null;
        }
    }

    public void pauseListen() {
        paused = true;
    }

    public void stopListen() {
        paused = false;
        if (observer != null) {
            try {
                AppEnvLite.getContext().getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                LivingLog.e(TAG, "unregister: " + e.getMessage());
            }
            observer = null;
        }
    }

    public void release() {
        stopListen();
        listener = null;
        lastPath = null;
    }

    private void onImageAdded(Uri uri) {
        if (paused || listener == null) {
            return;
        }
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = AppEnvLite.getContext().getContentResolver().query(uri, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedMs = cursor.getLong(1) * 1000L;
            if (isScreenShot(path, addedMs, System.currentTimeMillis()) && !path.equals(lastPath)) {
                lastPath = path;
                listener.onScreenShotShare(true, path);
            }
        } catch (Exception e) {
            LivingLog.e(TAG, "query: " + e.getMessage());
        }
    }

    /** A path that names a screenshot, added no longer than MAX_AGE_MS before now. */
    static boolean isScreenShot(String path, long addedMs, long now) {
        if (path == null || now - addedMs > MAX_AGE_MS) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String k : KEYWORDS) {
            if (lower.contains(k)) {
                return true;
            }
        }
        return false;
    }
}
