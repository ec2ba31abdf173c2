package com.bralefen.virtuallive.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.env.AppEnvLite;
import com.bralefen.virtualimage.info.VirtualHallImageInfo;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;

/**
 * The background behind the virtual image in a virtual live: the user's hall background. Its key
 * (the picture's address) is given out once the picture is loaded, so a renderer that compares
 * keys draws it as soon as it is there; until then the key is null.
 */
public class VirtualLiveBackgroundManager {
    private static String loadedKey;
    private static Bitmap bitmap;
    private static String loadingKey;

    private VirtualLiveBackgroundManager() {
    }

    /** The key of the loaded background, or null; asks for the current hall background when it changed. */
    public static synchronized String getBackgroundKey() {
        String url = currentUrl();
        if (TextUtils.isEmpty(url)) {
            loadedKey = null;
            bitmap = null;
        } else if (!TextUtils.equals(url, loadedKey) && !TextUtils.equals(url, loadingKey)) {
            load(url);
        }
        return loadedKey;
    }

    /** The loaded background picture, or null. */
    public static synchronized Bitmap getBackgroundBitmap() {
        return bitmap;
    }

    private static String currentUrl() {
        VirtualHallImageInfo info = VirtualHallDataManager.getInstance().getCachedInfo();
        return info == null ? null : info.getBackGroundImg();
    }

    private static void load(final String url) {
        loadingKey = url;
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(url, AppEnvLite.getContext(),
                new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        synchronized (VirtualLiveBackgroundManager.class) {
                            if (TextUtils.equals(loadingKey, url)) {
                                bitmap = resource;
                                loadedKey = url;
                                loadingKey = null;
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        synchronized (VirtualLiveBackgroundManager.class) {
                            if (TextUtils.equals(loadingKey, url)) {
                                loadingKey = null;
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
