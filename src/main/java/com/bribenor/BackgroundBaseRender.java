package com.bribenor;

/**
 * A sourceless render that fills its viewport with a vertical gradient: pointsAndColors holds
 * vertices of six floats each (x, y, red, green, blue, alpha, in GL units), drawn as a strip.
 */
public class BackgroundBaseRender extends BaseRender {
    private float[] mPointsAndColors;

    public BackgroundBaseRender(float[] pointsAndColors) {
        setPointsAndColors(pointsAndColors);
    }

    public void setPointsAndColors(float[] pointsAndColors) {
        mPointsAndColors = pointsAndColors != null ? pointsAndColors.clone() : null;
    }

    public float[] getPointsAndColors() {
        return mPointsAndColors != null ? mPointsAndColors.clone() : null;
    }

    @Override
    protected boolean isGLResourceInited() {
        return mPointsAndColors != null && mPointsAndColors.length >= 12;
    }
}
