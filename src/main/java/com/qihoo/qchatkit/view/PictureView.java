/*
 * A PhotoView subclass for pinch-zooming a single picture. setImageUri loads a URL into itself
 * through Glide with fit-center scaling, and a load listener can be registered. The lifecycle,
 * touch and drawable overrides each pass straight to PhotoView's behaviour.
 */
package com.qihoo.qchatkit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.engine.glide.GlideImageLoader;

import uk.co.senab.photoview.PhotoView;

/**
 * 手指缩放图片类
 */
public class PictureView extends PhotoView {

    /**
     * Set only through setOnloadImageListener; nothing in this class calls it.
     */
    private OnloadImageListener onloadImageListener;

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selfInit();
    }

    private void selfInit() {
    }


    public void setImageUri(String imageurl) {

        // A null or empty URL returns early, so the previous image stays in place.
        if (TextUtils.isEmpty(imageurl)) {
            return;
        }
        GlideImageLoader.Companion.getInstance().loadPlaceholderError(imageurl, this, GlideImageLoader.ImageFitType.FitCenter, -1, -1);
    }

    public void setOnloadImageListener(OnloadImageListener onloadImageListener) {
        this.onloadImageListener = onloadImageListener;
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {


        return super.verifyDrawable(dr);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();

    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touch handling stays with PhotoView, which supplies the zoom and pan gestures.
        return super.onTouchEvent(event);
    }

    /**
     * Success and failure hooks for image loading.
     */
    public interface OnloadImageListener {
        void onLoadSussc();

        void onLoadfail();
    }


}
