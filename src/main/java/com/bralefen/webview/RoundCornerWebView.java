/*
 * Rounds the view's corners by clipping its drawing. Each setter stores one corner's radius as an
 * x,y pair in radii and invalidates; draw clips the canvas to a rounded rectangle built from radii
 * before the WebView draws.
 */
package com.bralefen.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A WebView with its four corners rounded by the radii set (in pixels).
 */
public class RoundCornerWebView extends CommonWebView {

    /**
     * Path.addRoundRect order: top-left, top-right, bottom-right, bottom-left, each x then y; all
     * zeros give square corners.
     */
    private final float[] radii = new float[8];
    private final Path clip = new Path();

    public RoundCornerWebView(Context context) {
        super(context);
    }

    public RoundCornerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftTopRadius(int radius) {
        radii[0] = radii[1] = radius;
        invalidate();
    }

    public void setRightTopRadius(int radius) {
        radii[2] = radii[3] = radius;
        invalidate();
    }

    public void setRightBottomRadius(int radius) {
        radii[4] = radii[5] = radius;
        invalidate();
    }

    public void setLeftBottomRadius(int radius) {
        radii[6] = radii[7] = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        clip.reset();
        // The rectangle is moved by the scroll position so the clip follows the visible area as
        // the page scrolls.
        clip.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
