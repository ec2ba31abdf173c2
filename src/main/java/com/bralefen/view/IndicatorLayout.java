/*
 * Draws a translucent rounded box with a triangle pointing out of one edge, and lays its children
 * out inside the box. The side, gravity and offset setters only store values. updateIndicator
 * turns the side into extra padding so the children stay clear of the triangle. onDraw reads all
 * three values on every pass to place the box and the triangle. Padding is rebuilt each time from
 * the padding captured at construction, so repeated updates never add the indicator height twice.
 */
package com.bralefen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.utils.DisplayUtils;

/**
 * The bubble of a pop-up tip: a rounded box with a small triangle (the indicator) on one side that
 * points at the view the tip is about. The side is 0 left, 1 top, 2 right, 3 bottom; along that
 * side the indicator sits at the start (gravity 0, offset from the start), the end (2, offset from
 * the end) or the middle (4). Set them, then call updateIndicator() before measuring.
 */
public class IndicatorLayout extends LinearLayout {
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_TOP = 1;
    public static final int SIDE_RIGHT = 2;
    public static final int SIDE_BOTTOM = 3;
    public static final int GRAVITY_START = 0;
    public static final int GRAVITY_END = 2;
    public static final int GRAVITY_CENTER = 4;

    /**
     * One paint fills both the box and the triangle, so they always share a color.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    /**
     * How far the triangle sticks out from the box; the same amount is added as padding and cut
     * from the box on the indicator's side.
     */
    private final int indicatorHeight = DisplayUtils.dip2px(6f);
    /**
     * Length of the triangle's base along its side; half of it is used on each side of the centre.
     */
    private final int indicatorWidth = DisplayUtils.dip2px(12f);
    private final int radius = DisplayUtils.dip2px(6f);
    private int side = SIDE_BOTTOM;
    private int gravity = GRAVITY_CENTER;
    private int offset;
    /**
     * Padding in left, top, right, bottom order, so an index matches a side constant and p[side]
     * picks the padding to grow.
     */
    private final int[] basePadding = new int[4];

    public IndicatorLayout(Context context) {
        this(context, null);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#CC000000"));
        basePadding[0] = getPaddingLeft();
        basePadding[1] = getPaddingTop();
        basePadding[2] = getPaddingRight();
        basePadding[3] = getPaddingBottom();
        // Applies the default side (bottom) at once, so a freshly built layout already leaves room
        // for its triangle.
        updateIndicator();
    }

    public void setIndicatorSide(int side) {
        this.side = side;
    }

    public void setIndicatorDirection(int side) {
        setIndicatorSide(side);
    }

    public void setIndicatorOrientation(int side) {
        setIndicatorSide(side);
    }

    public void setIndicatorGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIndicatorPosition(int gravity) {
        setIndicatorGravity(gravity);
    }

    public void setIndicatorAlignment(int gravity) {
        setIndicatorGravity(gravity);
    }

    /** Distance in px of the indicator from the start or end of its side. */
    public void setIndicatorOffset(int offset) {
        this.offset = offset;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Leaves room for the indicator on its side and redraws. */
    public void updateIndicator() {
        // Works on a copy so basePadding stays the base. For example, base padding 10 with side
        // top gives a top padding of 10 + indicatorHeight, and never more.
        int[] p = basePadding.clone();
        // A side outside 0..3 adds no padding.
        if (side >= SIDE_LEFT && side <= SIDE_BOTTOM) {
            p[side] += indicatorHeight;
        }
        setPadding(p[0], p[1], p[2], p[3]);
        invalidate();
    }

    public void refreshIndicator() {
        updateIndicator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The box fills the view except for a strip of indicatorHeight on the indicator's side.
        // With w 200, h 100, side bottom and an indicatorHeight of 18 px, the box is (0, 0, 200,
        // 82).
        box.set(side == SIDE_LEFT ? indicatorHeight : 0, side == SIDE_TOP ? indicatorHeight : 0,
                side == SIDE_RIGHT ? w - indicatorHeight : w, side == SIDE_BOTTOM ? h - indicatorHeight : h);
        canvas.drawRoundRect(box, radius, radius, paint);
        boolean horizontal = side == SIDE_TOP || side == SIDE_BOTTOM;
        // The centre is measured along the box edge that carries the triangle, starting at its
        // left or top end.
        float length = horizontal ? box.width() : box.height();
        float center;
        if (gravity == GRAVITY_START) {
            center = offset + indicatorWidth / 2f;
        } else if (gravity == GRAVITY_END) {
            center = length - offset - indicatorWidth / 2f;
        } else {
            center = length / 2f;
        }
        // Keeps the whole base off the rounded corners. With a radius of 18 px and a width of 36
        // px on a length of 200, the centre is held within 36..164, so start gravity with offset 0
        // (centre 18) becomes 36.
        center = Math.max(radius + indicatorWidth / 2f, Math.min(length - radius - indicatorWidth / 2f, center));
        float half = indicatorWidth / 2f;
        path.reset();
        // The base lies on the box edge and the apex on the view's outer edge (0, w or h), so the
        // triangle spans the padding strip.
        switch (side) {
            case SIDE_LEFT:
                path.moveTo(box.left, box.top + center - half);
                path.lineTo(0, box.top + center);
                path.lineTo(box.left, box.top + center + half);
                break;
            case SIDE_TOP:
                path.moveTo(box.left + center - half, box.top);
                path.lineTo(box.left + center, 0);
                path.lineTo(box.left + center + half, box.top);
                break;
            case SIDE_RIGHT:
                path.moveTo(box.right, box.top + center - half);
                path.lineTo(w, box.top + center);
                path.lineTo(box.right, box.top + center + half);
                break;
            // Covers the bottom side and any unknown side value.
            default:
                path.moveTo(box.left + center - half, box.bottom);
                path.lineTo(box.left + center, h);
                path.lineTo(box.left + center + half, box.bottom);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
        // Children are drawn after this by dispatchDraw, so they sit on top of the bubble.
        super.onDraw(canvas);
    }
}
