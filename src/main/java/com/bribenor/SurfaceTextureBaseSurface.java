package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Handler;

/**
 * A source fed by a SurfaceTexture (a player, the camera, the 3D engine): init makes the external
 * texture and its SurfaceTexture and hands it to the listener, each new frame is reported, and
 * release tells the listener the texture is going. The two do not run into each other: the engine's
 * worker may make a widget's surface while its GL thread renews it.
 */
public class SurfaceTextureBaseSurface extends SourceBaseSurface {

    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture);

        void onFrameAvailable(SurfaceTexture surfaceTexture);

        /**
         * Answers true when the surface may release the SurfaceTexture itself.
         */
        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
    }

    private SurfaceTextureListener mListener;
    private SurfaceTexture mSurfaceTexture;
    private int[] mTexture;
    private volatile boolean mFrameAvailable;

    public SurfaceTextureBaseSurface() {
        mTextureType = BaseGLUtils.TextureType.TEXTURE_OES;
    }

    /**
     * handler (a Handler, or null for the texture's own thread) is where frames are reported.
     * 1 when already done.
     */
    public synchronized int init(Object handler, SurfaceTextureListener listener) {
        if (mSurfaceTexture != null) {
            return 1;
        }
        mListener = listener;
        mTexture = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_OES);
        mSurfaceTexture = new SurfaceTexture(mTexture[0]);
        mSurfaceTexture.setOnFrameAvailableListener(st -> {
            mFrameAvailable = true;
            SurfaceTextureListener l = mListener;
            if (l != null) {
                l.onFrameAvailable(st);
            }
        }, handler instanceof Handler ? (Handler) handler : null);
        if (listener != null) {
            listener.onSurfaceTextureCreated(mSurfaceTexture);
        }
        return 0;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        int ret = super.setSurfaceSize(width, height);
        if (ret == 0 && mSurfaceTexture != null && width > 0 && height > 0) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
        return ret;
    }

    /**
     * Latches the newest frame into the texture before the renders draw it.
     */
    @Override
    protected int onDrawSurface(long timestamp) {
        SurfaceTexture st = mSurfaceTexture;
        if (st == null) {
            return -1;
        }
        if (mFrameAvailable) {
            mFrameAvailable = false;
            SurfaceTextureListener l = mListener;
            if (l != null) {
                l.onSurfaceTextureUpdating(st);
            }
            st.updateTexImage();
        }
        return 0;
    }

    @Override
    public synchronized void release() {
        super.release();
        SurfaceTexture st = mSurfaceTexture;
        SurfaceTextureListener l = mListener;
        mSurfaceTexture = null;
        mListener = null;
        if (st != null) {
            st.setOnFrameAvailableListener(null);
            if (l == null || l.onSurfaceTextureDestroyed(st)) {
                st.release();
            }
        }
        BaseGLUtils.deleteTextures(mTexture);
        mTexture = null;
    }
}
