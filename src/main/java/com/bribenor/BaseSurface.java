package com.bribenor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A surface that renders draw into: a screen, the live or local encode surface, or a framebuffer.
 * It keeps its size, its clear colour and its renders in draw order (lowest first).
 */
public class BaseSurface {
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private final float[] mBackgroundColor = new float[]{0.f, 0.f, 0.f, 1.f};
    private final List<BaseRender> mSourceRenders = new ArrayList<>();
    protected BaseGLUtils.TextureType mTextureType = BaseGLUtils.TextureType.TEXTURE_2D;

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public BaseGLUtils.TextureType getTextureType() {
        return mTextureType;
    }

    /**
     * Negative sizes are refused. The renders drawing into this surface are told, so they can lay
     * themselves out again.
     */
    public int setSurfaceSize(int width, int height) {
        if (width < 0 || height < 0) {
            return -1;
        }
        boolean changed = width != mSurfaceWidth || height != mSurfaceHeight;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (changed) {
            for (BaseRender render : getSourceRenders()) {
                render.onTargetSizeChanged();
            }
        }
        return 0;
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        mBackgroundColor[0] = red;
        mBackgroundColor[1] = green;
        mBackgroundColor[2] = blue;
        mBackgroundColor[3] = alpha;
    }

    public float[] getBackgroundColor() {
        return mBackgroundColor.clone();
    }

    /**
     * The renders drawing into this surface, in draw order.
     */
    public synchronized List<BaseRender> getSourceRenders() {
        return new ArrayList<>(mSourceRenders);
    }

    synchronized void addSourceRender(BaseRender render) {
        mSourceRenders.add(render);
        sortSourceRenders();
    }

    synchronized void removeSourceRender(BaseRender render) {
        mSourceRenders.remove(render);
    }

    /**
     * Stable sort by priority, so renders of one priority keep the order they were put in.
     */
    synchronized void sortSourceRenders() {
        Collections.sort(mSourceRenders, (r1, r2) -> Integer.compare(r1.getRenderPriority(), r2.getRenderPriority()));
    }

    public synchronized int setSourceRenderZOrderAtTheTop(BaseRender render) {
        if (render == null || !mSourceRenders.remove(render)) {
            return -1;
        }
        // Last among the renders of its priority.
        int index = mSourceRenders.size();
        while (index > 0 && mSourceRenders.get(index - 1).getRenderPriority() > render.getRenderPriority()) {
            index--;
        }
        mSourceRenders.add(index, render);
        return 0;
    }

    public synchronized int setSourceRenderZOrderAtTheBottom(BaseRender render) {
        if (render == null || !mSourceRenders.remove(render)) {
            return -1;
        }
        // First among the renders of its priority.
        int index = 0;
        while (index < mSourceRenders.size() && mSourceRenders.get(index).getRenderPriority() < render.getRenderPriority()) {
            index++;
        }
        mSourceRenders.add(index, render);
        return 0;
    }

    /**
     * Draws every render into this surface, lowest first. A source that is itself drawn into (a
     * framebuffer) draws its own renders first.
     */
    protected void drawSourceRenders(long timestamp) {
        for (BaseRender render : getSourceRenders()) {
            SourceBaseSurface source = render.getSource();
            if (source != null && source != this) {
                source.drawSurface(timestamp);
            }
            render.draw(timestamp);
        }
    }

    /**
     * Releases every render drawing into this surface.
     */
    public void release() {
        for (BaseRender render : getSourceRenders()) {
            render.release();
        }
    }
}
