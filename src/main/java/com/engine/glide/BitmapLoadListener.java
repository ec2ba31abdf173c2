package com.engine.glide;

import android.graphics.Bitmap;

/** Result of GlideImageLoader.loadBitmap: the bitmap, or onError when it could not load. */
public interface BitmapLoadListener {
    void onSuccess(Bitmap bitmap);

    void onError();
}
