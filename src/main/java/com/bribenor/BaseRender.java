package com.bribenor;

import android.opengl.Matrix;

/**
 * One draw of a source surface (or of nothing, for a sourceless render such as a background) into a
 * target surface: the viewport on the target, the display mode that fits the source into it,
 * visibility, mirroring and priority. The renderer ({@link BaseGLRenderer}) creates and orders
 * renders; the GL drawing itself happens in the hooks below, on the renderer's work thread.
 */
public class BaseRender {
    public enum DisplayMode {
        FULL, CLIP, FIT, LANDSCAPE, PORTRAIT
    }

    /**
     * Told when the target's size changes, so the owner can set a new viewport.
     */
    public interface BaseRenderListener {
        void onTargetSurfaceSizeChanged();
    }

    SourceBaseSurface mSource;
    BaseSurface mTarget;
    BaseGLRenderer mRenderer;
    private boolean mBlend;
    private DisplayMode mDisplayMode = DisplayMode.FULL;
    private int mViewportX;
    private int mViewportY;
    private int mViewportWidth;
    private int mViewportHeight;
    private boolean mVisible = true;
    private boolean mMirrored;
    private boolean mVerticalFlip;
    private int mRenderPriority;
    private boolean mGLResourceConfigured;
    private BaseRenderListener mListener;

    void attach(BaseGLRenderer renderer, SourceBaseSurface source, BaseSurface target, boolean blend) {
        mRenderer = renderer;
        mSource = source;
        mTarget = target;
        mBlend = blend;
    }

    public SourceBaseSurface getSource() {
        return mSource;
    }

    public BaseSurface getTarget() {
        return mTarget;
    }

    public boolean isBlend() {
        return mBlend;
    }

    public Thread getWorkThread() {
        return mRenderer != null ? mRenderer.getWorkThread() : null;
    }

    public int setViewport(DisplayMode mode, int x, int y, int width, int height) {
        if (mode == null) {
            return -1;
        }
        mDisplayMode = mode;
        mViewportX = x;
        mViewportY = y;
        mViewportWidth = width;
        mViewportHeight = height;
        return 0;
    }

    public DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    public int getViewportX() {
        return mViewportX;
    }

    public int getViewportY() {
        return mViewportY;
    }

    public int getViewportWidth() {
        return mViewportWidth;
    }

    public int getViewportHeight() {
        return mViewportHeight;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isMirrored() {
        return mMirrored;
    }

    public void setMirrored(boolean mirrored) {
        mMirrored = mirrored;
    }

    public boolean isVerticalFlip() {
        return mVerticalFlip;
    }

    public void setVerticalFlip(boolean verticalFlip) {
        mVerticalFlip = verticalFlip;
    }

    public int getRenderPriority() {
        return mRenderPriority;
    }

    /**
     * Renders of a higher priority are drawn later, so above the others on the same target.
     */
    public void setRenderPriority(int priority) {
        mRenderPriority = priority;
        if (mTarget != null) {
            mTarget.sortSourceRenders();
        }
    }

    public void setListener(BaseRenderListener listener) {
        mListener = listener;
    }

    void onTargetSizeChanged() {
        BaseRenderListener listener = mListener;
        if (listener != null) {
            listener.onTargetSurfaceSizeChanged();
        }
    }

    /**
     * Detaches the render from its source and target; the GL resources go with it.
     */
    public void release() {
        if (mGLResourceConfigured) {
            onReleaseGLResource();
            mGLResourceConfigured = false;
        }
        if (mSource != null) {
            mSource.removeTargetRender(this);
        }
        if (mTarget != null) {
            mTarget.removeSourceRender(this);
        }
        mSource = null;
        mTarget = null;
        mListener = null;
    }

    /**
     * One frame of this render: configures its GL resources the first time, then draws. Invisible
     * renders and renders with an empty viewport draw nothing.
     */
    void draw(long timestamp) {
        if (!mVisible || mViewportWidth <= 0 || mViewportHeight <= 0) {
            return;
        }
        if (!mGLResourceConfigured) {
            SourceBaseSurface[] sources = mSource != null ? new SourceBaseSurface[]{mSource} : new SourceBaseSurface[0];
            if (onConfigGLResource(sources, mTarget) < 0) {
                return;
            }
            onInitGLResource();
            mGLResourceConfigured = true;
        }
        if (!isGLResourceInited()) {
            return;
        }
        preDrawTargetSurface(timestamp);
        onDrawTargetSurface(timestamp);
    }

    protected boolean isGLResourceInited() {
        return true;
    }

    protected int onConfigGLResource(SourceBaseSurface[] sources, BaseSurface target) {
        return 0;
    }

    protected void sourceSurfaceSizeChanged(SourceBaseSurface source) {
    }

    protected void preDrawTargetSurface(long timestamp) {
    }

    protected void onDrawTargetSurface(long timestamp) {
    }

    protected void onInitGLResource() {
    }

    protected void onReleaseGLResource() {
    }

    /**
     * Scales the unit quad in matrix so a source of sourceWidth x sourceHeight sits in a viewport
     * of viewportWidth x viewportHeight as the mode says: FULL stretches, FIT shows all of the
     * source, CLIP fills the viewport and cuts what is over; LANDSCAPE and PORTRAIT fit by width or
     * by height.
     */
    public static void multiply2DScaleMatrix(DisplayMode mode, int viewportWidth, int viewportHeight,
                                             int sourceWidth, int sourceHeight, float[] matrix) {
        if (viewportWidth <= 0 || viewportHeight <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        float viewportRatio = (float) viewportWidth / viewportHeight;
        float sourceRatio = (float) sourceWidth / sourceHeight;
        float scaleX = 1.f;
        float scaleY = 1.f;
        switch (mode) {
            case FIT:
                if (sourceRatio > viewportRatio) {
                    scaleY = viewportRatio / sourceRatio;
                } else {
                    scaleX = sourceRatio / viewportRatio;
                }
                break;
            case CLIP:
                if (sourceRatio > viewportRatio) {
                    scaleX = sourceRatio / viewportRatio;
                } else {
                    scaleY = viewportRatio / sourceRatio;
                }
                break;
            case LANDSCAPE:
                scaleY = viewportRatio / sourceRatio;
                break;
            case PORTRAIT:
                scaleX = sourceRatio / viewportRatio;
                break;
            default:
                break;
        }
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.f);
    }
}
