package com.bralefen.video_render.base;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.bribenor.BaseGLRenderer;

/**
 * Gives a TextureView's SurfaceTexture, and its size, to a screen surface of a renderer, and takes
 * it back when the view's texture goes. The texture is the view's to release.
 */
public class SurfaceHolderCallback implements TextureView.SurfaceTextureListener {
    private final BaseGLRenderer mRenderer;
    private final Object mScreenSurface;

    public SurfaceHolderCallback(BaseGLRenderer renderer, Object screenSurface) {
        mRenderer = renderer;
        mScreenSurface = screenSurface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mRenderer.queueEvent(() -> {
            mRenderer.setScreenSurface(mScreenSurface, surface);
            mRenderer.setScreenSurfaceSize(mScreenSurface, width, height);
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mRenderer.queueEvent(() -> mRenderer.setScreenSurfaceSize(mScreenSurface, width, height));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mRenderer.syncQueueEvent(() -> mRenderer.setScreenSurface(mScreenSurface, null));
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
