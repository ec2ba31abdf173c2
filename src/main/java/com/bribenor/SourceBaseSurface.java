/*
 * Maps each target surface to the one render that draws this surface into it. It keeps that map
 * under this object's lock and passes per-target settings on to the matching render. A size change
 * is reported to every render after it succeeds. drawSurface is the package entry point, and
 * subclasses override onDrawSurface to bring their content up to date.
 */
package com.bribenor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A surface that is drawn into other surfaces: one render per target, reached through the target.
 * The per-target setters answer -1 when this surface has no render on that target.
 */
public class SourceBaseSurface extends BaseSurface {
    /**
     * LinkedHashMap keeps targets in insertion order, so getTargetRenders lists renders in the
     * order their targets were first added.
     */
    private final Map<BaseSurface, BaseRender> mTargetRenders = new LinkedHashMap<>();

    public synchronized BaseRender getTargetRender(BaseSurface target) {
        return mTargetRenders.get(target);
    }

    public synchronized List<BaseRender> getTargetRenders() {
        // Answers a copy, so callers can iterate outside the lock and release renders while they
        // loop.
        return new ArrayList<>(mTargetRenders.values());
    }

    synchronized void putTargetRender(BaseSurface target, BaseRender render) {
        // A second render for the same target detaches and releases the first. Putting the same
        // render again changes nothing.
        BaseRender old = mTargetRenders.put(target, render);
        if (old != null && old != render) {
            old.mSource = null;
            old.release();
        }
    }

    synchronized void removeTargetRender(BaseRender render) {
        // Removes by value, taking out the entry that holds this render.
        mTargetRenders.values().remove(render);
    }

    public int setViewportOnTarget(BaseSurface target, BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        BaseRender render = getTargetRender(target);
        return render == null ? -1 : render.setViewport(mode, x, y, width, height);
    }

    public int setVisibleOnTarget(BaseSurface target, boolean visible) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.setVisible(visible);
        return 0;
    }

    public int setMirroredOnTarget(BaseSurface target, boolean mirrored) {
        BaseRender render = getTargetRender(target);
        if (render == null) {
            return -1;
        }
        render.setMirrored(mirrored);
        return 0;
    }

    public int setZOrderAtTheTopOfTarget(BaseSurface target) {
        BaseRender render = getTargetRender(target);
        // Answers -1 when there is no render or the target is null; otherwise the target decides.
        return render == null || target == null ? -1 : target.setSourceRenderZOrderAtTheTop(render);
    }

    public int setZOrderAtTheBottomOfTarget(BaseSurface target) {
        BaseRender render = getTargetRender(target);
        return render == null || target == null ? -1 : target.setSourceRenderZOrderAtTheBottom(render);
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        int ret = super.setSurfaceSize(width, height);
        // Renders are told only after the size was accepted.
        if (ret == 0) {
            for (BaseRender render : getTargetRenders()) {
                render.sourceSurfaceSizeChanged(this);
            }
        }
        return ret;
    }

    /**
     * Brings this surface's content up to date for the frame at timestamp (microseconds).
     */
    int drawSurface(long timestamp) {
        return onDrawSurface(timestamp);
    }

    protected int onDrawSurface(long timestamp) {
        // The base surface has no content of its own to update, so it answers 0.
        return 0;
    }

    /**
     * Releases the renders that draw this surface into its targets, and those drawing into it.
     */
    @Override
    public void release() {
        // Iterates over a copy, so the map can change while each render is released.
        for (BaseRender render : getTargetRenders()) {
            render.release();
        }
        super.release();
    }
}
