/*
 * Fades a list's items towards the chosen edges by drawing them into an offscreen layer and
 * multiplying that layer's alpha by gradients. RecyclerView calls onDraw before the items and
 * onDrawOver after them, so the layer opened in onDraw holds the items, and onDrawOver masks and
 * then restores it; each frame needs both calls in that order.
 */
package com.bralefen.views.gradual;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades a list's items out towards the chosen edges (top, bottom, left, right): the items are
 * drawn into a layer that a transparent-to-opaque gradient then masks (PorterDuff DST_IN).
 */
public class DSTINDecoration extends RecyclerView.ItemDecoration {
    private static final float FADE_DP = 24f;

    private final boolean top;
    private final boolean bottom;
    private final boolean left;
    private final boolean right;
    private final float fade;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Save count returned by onDraw's saveLayer, which onDrawOver uses to pop that layer on the
     * same frame.
     */
    private int layer;

    public DSTINDecoration(RecyclerView list, boolean top, boolean bottom, boolean left, boolean right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        // Fade band in pixels: at density 2, 24 dp gives 48 px.
        this.fade = FADE_DP * list.getResources().getDisplayMetrics().density;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        layer = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), null);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int w = parent.getWidth();
        int h = parent.getHeight();
        if (top) {
            mask(c, 0, 0, 0, fade, 0, 0, w, fade);
        }
        if (bottom) {
            // For the bottom the gradient runs upward, clear at h and opaque at h - fade, so the
            // last fade pixels vanish.
            mask(c, 0, h, 0, h - fade, 0, h - fade, w, h);
        }
        if (left) {
            mask(c, 0, 0, fade, 0, 0, 0, fade, h);
        }
        if (right) {
            mask(c, w, 0, w - fade, 0, w - fade, 0, w, h);
        }
        c.restoreToCount(layer);
    }

    /** A gradient from clear at (x0, y0) to opaque at (x1, y1), over the rectangle given. */
    private void mask(Canvas c, float x0, float y0, float x1, float y1, float l, float t, float r, float b) {
        // DST_IN multiplies each item pixel's alpha by the gradient's: zero at the edge, full one
        // fade away; CLAMP keeps the ends solid.
        paint.setShader(new LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        c.drawRect(l, t, r, b, paint);
    }
}
