/*
 * Sets a chat view's background from an image URL. It looks first in a memory LRU cache, then in a
 * disk file named from the URL's MD5, and finally downloads the image. Each view is tagged with
 * the URL it last asked for, and the weakly held download listener applies the result only if that
 * tag still matches. setBackground turns bitmaps into nine-patch or plain drawables.
 */
package com.bralefen.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.collection.LruCache;

import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.FileRequestListener;
import com.bralefen.ninepatch.NinePatchChunk;
import com.bralefen.ppio.PreDownloadFileRequest;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.MD5FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatBgManager {
    private static ChatBgManager instance;
    /**
     * Static but created in the private constructor, so it stays null until getInstance first
     * runs.
     */
    private static LruCache<String, Bitmap> bitmapCache;

    private ChatBgManager() {
        // The limit counts bytes at 4 per pixel, about 1 MiB in total. A 300x200 bitmap costs
        // 240,000 bytes, so four fit, while one 512x512 bitmap fills the whole cache.
        bitmapCache = new LruCache<String, Bitmap>(1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getWidth() * value.getHeight() * 4;
            }
        };
    }

    public static ChatBgManager getInstance() {
        synchronized (ChatBgManager.class) {
            if (instance == null) {
                instance = new ChatBgManager();
            }
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.DONUT)
    public void setChatBackground(View view, String bgUrl, int tagKey) {
        if (view == null || TextUtils.isEmpty(bgUrl)) {
            return;
        }
        view.setTag(tagKey, bgUrl);
        String bg9PatchPath = FileUtilsLite.getCacheDirPath() + MD5FileUtil.getMD5String(bgUrl) + ".png";
        Bitmap bitmap = bitmapCache.get(bgUrl);
        if (bitmap == null) {
            bitmap = BitmapUtilsLite.decodeFile(bg9PatchPath);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapCache.put(bgUrl, bitmap);
            }
        }
        if (bitmap == null || bitmap.isRecycled()) {
            PreDownloadFileRequest request = new PreDownloadFileRequest();
            request.setUrl(bgUrl);
            request.setSavePath(bg9PatchPath);
            request.setListener(new Weak9patchHttpListener(view, bgUrl, tagKey));
            request.start();
            return;
        }
        setBackground(view, bitmap, tagKey);
    }

    private static void setBackground(View view, Bitmap bitmap, int tagKey) {
        // the chunk is read from the bitmap before it is transformed
        byte[] bis = bitmap.getNinePatchChunk();
        if (tagKey == R.id.X) {
            bitmap = BitmapUtilsLite.transformBitmap(bitmap);
            if (NinePatch.isNinePatchChunk(bis)) {
                view.setBackground(new NinePatchDrawable(AppEnvLite.getContext().getResources(), bitmap, bis, new Rect(), null));
            } else {
                view.setBackground(new BitmapDrawable(AppEnvLite.getContext().getResources(), bitmap));
            }
        } else {
            // Other tag keys build the drawable through NinePatchChunk without transforming the
            // bitmap.
            view.setBackground(NinePatchChunk.createDrawable(AppEnvLite.getContext(), bitmap, "createChunk"));
        }
    }

    /**
     * Holds the view weakly so a pending download doesn't keep a detached view alive.
     */
    public static class Weak9patchHttpListener implements FileRequestListener<File> {
        private WeakReference<View> viewRef;
        private String bgUrl;

        private int tagKey;

        public Weak9patchHttpListener(View view, String bgUrl, int tagKey) {
            this.viewRef = new WeakReference<>(view);
            this.bgUrl = bgUrl;
            this.tagKey = tagKey;
        }

        @Override
        public void onResponse(File file) {
            if (TextUtils.isEmpty(bgUrl)) return;
            View view = viewRef == null ? null : viewRef.get();
            // Applies only if the view still exists and its tag still names this URL; otherwise
            // the downloaded file stays on disk for the next lookup.
            if (view != null && view.getTag(tagKey).equals(bgUrl) && file != null && file.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes as if the image were made for 480 dpi and scales it to the screen
                // density; on a 320 dpi screen, for example, each side is scaled to two thirds.
                opts.inDensity = 480;
                opts.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (null != bitmapCache) {
                        bitmapCache.put(bgUrl, bitmap);
                    }
                    setBackground(view, bitmap, tagKey);
                }
            }
        }

        @Override
        public void onAsyncResponse(File file) {
        }

        @Override
        public void onFailure(HttpError error) {

        }
    }
}
