package com.bribenor.Effect.EffectRender;

import com.bribenor.BaseRender;

/**
 * The fill light render: the source drawn with the lighting its description (a serialized
 * parameter set) gives, at a level from 0 (none) to 1.
 */
public class AWLightingRender extends BaseRender {
    private final String mDescription;
    private final Object mShared;
    private float mLevel = 1.f;

    public AWLightingRender(String description, Object shared) {
        mDescription = description;
        mShared = shared;
    }

    public void setLevel(float level) {
        mLevel = Math.max(0.f, Math.min(1.f, level));
    }

    public float getLevel() {
        return mLevel;
    }

    public String getDescription() {
        return mDescription;
    }
}
