package com.bribenor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

/**
 * A width x height source that shows a sequence of pictures at a frame rate: at each frame it asks
 * its listener for the next picture file (null: keep the current one).
 */
public class PNGList2BaseSurface extends BitmapBaseSurface {
    public static final int PICTURES_STATE_ERROR = -1;
    public static final int ERROR_DECODE = -2;

    public interface PNGList2BaseSurfaceListener {
        String onGetNextPictureUrl();

        void onPicturesStateChanged(int state, int errorCode);
    }

    private PNGList2BaseSurfaceListener mListener;
    private long mFrameIntervalMs;
    private long mLastFrameMs;

    /**
     * -1 for an empty size or without a listener.
     */
    public int init(int width, int height, int frameRate, PNGList2BaseSurfaceListener listener) {
        if (width <= 0 || height <= 0 || listener == null) {
            return -1;
        }
        mListener = listener;
        mFrameIntervalMs = 1000L / BaseGLRenderer.getFrameRate(frameRate);
        return setSurfaceSize(width, height);
    }

    @Override
    protected int onDrawSurface(long timestamp) {
        PNGList2BaseSurfaceListener listener = mListener;
        long now = SystemClock.elapsedRealtime();
        if (listener != null && now - mLastFrameMs >= mFrameIntervalMs) {
            mLastFrameMs = now;
            String path = listener.onGetNextPictureUrl();
            if (path != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    listener.onPicturesStateChanged(PICTURES_STATE_ERROR, ERROR_DECODE);
                } else {
                    setBitmap(bitmap, true);
                }
            }
        }
        return getBitmap() == null ? 0 : super.onDrawSurface(timestamp);
    }

    @Override
    public void release() {
        mListener = null;
        super.release();
    }
}
