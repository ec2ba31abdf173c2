package com.bribenor.Effect;

import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseRender;
import com.bribenor.Effect.EffectRender.*;
import com.nativecore.utils.LogDebug;

import java.io.File;

/**
 * The colour filter stage: a filter (a lookup picture) applied to the source, or the pass-through
 * render when none is open.
 */
public class FilterEffect extends BaseEffect implements EffectUtils.FilterEffectInterface {
    private static final String TAG = "bribenor.Effect.FilterEffect";
    private BaseRender mFilterRender;
    private String mFilter;

    public FilterEffect(BaseGLRenderer glRenderer) {
        super(null, glRenderer);
    }

    /**
     * 0 when the filter file is open; -1 off the work thread or when the file is missing (the
     * source is then drawn unfiltered).
     */
    @Override
    public int openFilter(String effect, int width, int height) {
        if (!onWorkThread()) {
            LogDebug.e(TAG, "openFilter() error! (!onWorkThread())");
            return -1;
        }
        if (effect == null || !new File(effect).exists()) {
            createDefaultRender();
            return -1;
        }
        destroyDefaultRender();
        if (mFilterRender == null) {
            mFilterRender = mRenderer.addBaseRender(mSource, new DefaultRender(), mTarget, false);
            if (mFilterRender == null) {
                createDefaultRender();
                return -1;
            }
        }
        mFilter = effect;
        return 0;
    }

    public String getFilter() {
        return mFilter;
    }

    @Override
    protected boolean createDefaultRender() {
        if (mFilterRender != null) {
            mFilterRender.release();
            mFilterRender = null;
        }
        mFilter = null;
        return super.createDefaultRender();
    }

    @Override
    protected void unInit() {
        if (mFilterRender != null) {
            mFilterRender.release();
            mFilterRender = null;
        }
        super.unInit();
    }
}
