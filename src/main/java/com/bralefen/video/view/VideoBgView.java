/*
 * Draws a square part of a bitmap stretched over a rectangle as a background, first a bundled
 * drawable, then a blurred copy of an image loaded from a URL. The constructor sets the
 * destination to a square as large as the longer portrait screen side, and layout then resets its
 * bottom. Each new bitmap resets the source to its top-left square, then a redraw is posted.
 */
package com.bralefen.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engine.glide.GlideImageLoader;
import com.engine.stackblur.StackBlurManager;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

public class VideoBgView extends View {

    private Rect srcRect;
    private RectF destRect;

    private Paint paint;
    private Bitmap bgBitmap;

    public VideoBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the fields stay null, and onDraw checks for that before drawing.
        if (isInEditMode()) {
            return;
        }
        paint = new Paint();
        srcRect = new Rect();
        destRect = new RectF();

        destRect.left = 0;
        destRect.top = 0;
        int maxSize = Math.max(DisplayUtils.getPortraitWidth(), DisplayUtils.getPortraitHeight());
        destRect.right = maxSize;
        destRect.bottom = maxSize;

        try {
            // An OutOfMemoryError while decoding is caught and ignored, which leaves bgBitmap
            // null, so nothing is drawn until setUrl succeeds.
            bgBitmap = BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), com.kailintv.xiaotuailiao.R.drawable.az4);
            if (bgBitmap != null) {
                // The source is the largest top-left square, so a 720 by 1280 bitmap gives 0,0 to
                // 720,720.
                int baseSize = Math.min(bgBitmap.getWidth(), bgBitmap.getHeight());
                srcRect.set(0, 0, baseSize, baseSize);
            }

        } catch (OutOfMemoryError e) {

        }

    }

    public void setUrl(String url) {
        // A null or empty URL is ignored, and the current bitmap stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LivingLog.debug("VideoBgView", "setUrl:" + url);
        GlideImageLoader.Companion.getInstance().loadBitmapTargetSimple(url, getContext(), new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                LivingLog.debug("VideoBgView", "setUrl,onResourceReady:" + url);
                // The context is cast to Activity, so this view needs an Activity context; a
                // result that arrives while it is finishing is dropped.
                if (((Activity)getContext()).isFinishing()) return;
                if (resource == null) return;
                // Stack-blurs the loaded image with the value 30; a null result keeps the previous
                // bitmap.
                Bitmap bitmap = new StackBlurManager(resource).blur(30);
                if (bitmap == null) return;
                bgBitmap = bitmap;

                srcRect.left = 0;
                srcRect.top = 0;
                int baseSize = Math.min(bgBitmap.getWidth(), bgBitmap.getHeight());
                srcRect.right = baseSize;
                srcRect.bottom = baseSize;
                // postInvalidate queues a redraw and also works when called off the UI thread.
                postInvalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (srcRect == null || bgBitmap == null || destRect == null || paint == null) {
            return;
        }
        canvas.drawBitmap(bgBitmap, srcRect, destRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (destRect == null) {
            return;
        }
        // Only the bottom edge follows layout. For example, a width of 1920 and a height of 1200
        // give a 1920 by 1200 destination.
        destRect.bottom = bottom - top;
    }
}
