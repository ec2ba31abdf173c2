package com.bribenor;

/**
 * The default render of a source: its texture as a quad in the viewport, or, once an anchor or a
 * size is set, as a sprite placed by its centre (anchor), size and rotation in target pixels.
 */
public class SquareTexturesBaseRender extends BaseRender {
    private int mAnchorX;
    private int mAnchorY;
    private int mWidth;
    private int mHeight;
    private float mRotation;

    public int setAnchorOnTarget(int x, int y) {
        mAnchorX = x;
        mAnchorY = y;
        return updateViewport();
    }

    public int setSizeOnTarget(int width, int height) {
        if (width < 0 || height < 0) {
            return -1;
        }
        mWidth = width;
        mHeight = height;
        return updateViewport();
    }

    /**
     * Degrees, clockwise.
     */
    public int setRotateOnTarget(float degrees) {
        mRotation = degrees;
        return 0;
    }

    public float getRotation() {
        return mRotation;
    }

    private int updateViewport() {
        return setViewport(getDisplayMode(), mAnchorX - mWidth / 2, mAnchorY - mHeight / 2, mWidth, mHeight);
    }
}
