/*
 * Holds one bitmap and turns it into a single 2D texture. setBitmap swaps the bitmap in, recycles
 * the old one if it was owned, and marks the new one for upload. onDrawSurface runs when the
 * surface is drawn: it makes the texture the first time and uploads whatever bitmap is pending.
 * release frees the texture and, when owned, the bitmap.
 */
package com.bribenor;

import android.graphics.Bitmap;

/**
 * A source showing a bitmap, uploaded to its texture the next time it is drawn. The surface takes
 * the bitmap's size.
 */
public class BitmapBaseSurface extends SourceBaseSurface {
    private Bitmap mBitmap;
    private boolean mRecycleWhenRelease;
    private int[] mTexture;
    private boolean mUploaded;

    /**
     * -1 without a usable bitmap.
     */
    public int init(Bitmap bitmap, boolean recycleWhenRelease) {
        return setBitmap(bitmap, recycleWhenRelease);
    }

    public synchronized int setBitmap(Bitmap bitmap, boolean recycleWhenRelease) {
        if (bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        // This test runs before mRecycleWhenRelease is overwritten, so the flag still belongs to
        // the old bitmap; passing the same bitmap again never recycles it.
        if (mBitmap != null && mBitmap != bitmap && mRecycleWhenRelease) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mRecycleWhenRelease = recycleWhenRelease;
        mUploaded = false;
        return setSurfaceSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public synchronized Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected synchronized int onDrawSurface(long timestamp) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return -1;
        }
        if (!mUploaded) {
            if (mTexture == null) {
                mTexture = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_2D);
            }
            // mUploaded stays false when the upload fails, so the next draw tries again into the
            // same texture.
            mUploaded = BaseGLUtils.texImage2D(mTexture[0], mBitmap) == 0;
        }
        return 0;
    }

    @Override
    public synchronized void release() {
        super.release();
        BaseGLUtils.deleteTextures(mTexture);
        mTexture = null;
        if (mBitmap != null && mRecycleWhenRelease) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
