/*
 * Owns an off-screen framebuffer and its colour texture, and draws this surface's source renders
 * into it. init only records the size and marks the surface ready, so the GL objects are made
 * lazily inside onDrawSurface. A size change releases them, and the next draw makes them again at
 * the new size. Each draw saves the caller's framebuffer binding, draws into this one and then
 * restores it. Subclasses reach the result through mFramebufferCore, as FaceBrightnessDetector
 * does when it reads the pixels back.
 */
package com.bribenor;

import android.opengl.GLES20;

/**
 * An off-screen surface: renders draw into its framebuffer, and it is drawn into other surfaces
 * as a source. Its GL objects are made on the work thread the first time it is drawn.
 */
public class FramebufferBaseSurface extends SourceBaseSurface {

    /**
     * The framebuffer object and the texture it draws into.
     */
    public static class FramebufferCore {
        private final int[] mFramebuffer = new int[1];
        private final int[] mTexture = new int[1];

        /**
         * Gives the texture RGBA storage of width x height with no initial data and attaches it as
         * colour attachment 0. Answers 0, or -1 when a GL error is pending afterwards.
         */
        int create(int width, int height) {
            mTexture[0] = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_2D)[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, mFramebuffer, 0);
            // Keeps the caller's binding so that attaching the texture does not change the
            // framebuffer currently being drawn to.
            int previous = BaseGLUtils.getBindingFramebuffer();
            BaseGLUtils.bindFramebuffer(mFramebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mTexture[0], 0);
            BaseGLUtils.bindFramebuffer(previous);
            return BaseGLUtils.checkGLError("FramebufferCore.create()") == GLES20.GL_NO_ERROR ? 0 : -1;
        }

        void release() {
            // Ids are zeroed after deletion, so a second release does not delete the same names
            // again.
            if (mFramebuffer[0] != 0) {
                GLES20.glDeleteFramebuffers(1, mFramebuffer, 0);
                mFramebuffer[0] = 0;
            }
            BaseGLUtils.deleteTextures(mTexture[0] != 0 ? mTexture : null);
            mTexture[0] = 0;
        }

        public int getFramebufferID() {
            return mFramebuffer[0];
        }

        public int getTextureID() {
            return mTexture[0];
        }
    }

    /**
     * Shared with subclasses, which read its framebuffer or texture id after a draw.
     */
    protected final FramebufferCore mFramebufferCore = new FramebufferCore();
    /** Whether the framebuffer holds a drawn picture. */
    protected boolean mHasTexture;
    /**
     * When false, earlier frames stay in the texture and new renders draw over them.
     */
    private final boolean mClearEachFrame;
    /**
     * Only stored here and reported by isVerticalFlip.
     */
    private final boolean mVerticalFlip;
    private boolean mInited;
    /**
     * True while the framebuffer and texture exist; the draw path makes them when false and
     * release paths clear it.
     */
    private boolean mGLResourceInited;

    public FramebufferBaseSurface() {
        this(true, false);
    }

    public FramebufferBaseSurface(boolean clearEachFrame, boolean verticalFlip) {
        mClearEachFrame = clearEachFrame;
        mVerticalFlip = verticalFlip;
    }

    /**
     * Sets the size (0 x 0 waits for a later setSurfaceSize). 1 when already done.
     */
    public int init(Object sharedContext, int width, int height) {
        if (mInited) {
            return 1;
        }
        // On failure mInited stays false, so every draw keeps answering -1.
        if (setSurfaceSize(width, height) < 0) {
            return -1;
        }
        mInited = true;
        return 0;
    }

    public boolean isVerticalFlip() {
        return mVerticalFlip;
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        // Worked out before the super call, because that call updates the stored width and height.
        boolean changed = width != getSurfaceWidth() || height != getSurfaceHeight();
        int ret = super.setSurfaceSize(width, height);
        if (ret == 0 && changed && mGLResourceInited) {
            // The framebuffer is made again at the new size on the next draw.
            onReleaseGLResource();
        }
        return ret;
    }

    @Override
    protected int onDrawSurface(long timestamp) {
        // For example, after init(ctx, 0, 0) every draw answers -1 until setSurfaceSize(640, 480)
        // succeeds.
        if (!mInited || getSurfaceWidth() <= 0 || getSurfaceHeight() <= 0) {
            return -1;
        }
        if (!mGLResourceInited) {
            onInitGLResource();
        }
        int previous = BaseGLUtils.getBindingFramebuffer();
        BaseGLUtils.bindFramebuffer(mFramebufferCore.getFramebufferID());
        GLES20.glViewport(0, 0, getSurfaceWidth(), getSurfaceHeight());
        if (mClearEachFrame) {
            float[] color = getBackgroundColor();
            BaseGLUtils.clear(color[0], color[1], color[2], color[3]);
        }
        drawSourceRenders(timestamp);
        // Set even when no render actually drew anything.
        mHasTexture = true;
        // Restores whatever framebuffer was bound before, so the caller's target is left as it
        // was.
        BaseGLUtils.bindFramebuffer(previous);
        return 0;
    }

    /**
     * The return value of create is not checked here, so the flag is set even if creation failed.
     */
    protected void onInitGLResource() {
        mFramebufferCore.create(getSurfaceWidth(), getSurfaceHeight());
        mGLResourceInited = true;
    }

    protected void onReleaseGLResource() {
        mFramebufferCore.release();
        mHasTexture = false;
        mGLResourceInited = false;
    }

    @Override
    public void release() {
        // Target renders are released first, and then the GL objects. Clearing mInited lets init
        // run again afterwards.
        super.release();
        if (mGLResourceInited) {
            onReleaseGLResource();
        }
        mInited = false;
    }
}
