package com.bribenor;

/**
 * Draws its source with an opacity from 0 (not seen) to 1.
 */
public class TransparentBaseRender extends BaseRender {
    private float mAlpha = 1.f;

    public void setAlpha(float alpha) {
        mAlpha = Math.max(0.f, Math.min(1.f, alpha));
    }

    public float getAlpha() {
        return mAlpha;
    }
}
