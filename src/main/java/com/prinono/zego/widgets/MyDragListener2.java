package com.prinono.zego.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags a view (the small link video window) by a touch on another view (its touch area), inside
 * the bounds set with setBounds (0..width, 0..height). A touch that moves less than the touch slop
 * is a tap: it is left to the touch area's click. The callback hears a drag begin and end.
 * Disabled, or fixed, the view stays where it is.
 */
public class MyDragListener2 implements View.OnTouchListener {

    public interface OnDragTouchCallback {
        void onDragTouchStart();

        void onDragTouchEnd();
    }

    private final View target;
    private OnDragTouchCallback callback;
    private boolean dragEnabled = true;
    private boolean dragFixed;
    private int boundWidth;
    private int boundHeight;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public MyDragListener2(View target) {
        this.target = target;
    }

    public void setCallback(OnDragTouchCallback callback) {
        this.callback = callback;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setDragFixed(boolean dragFixed) {
        this.dragFixed = dragFixed;
    }

    public void setBounds(int width, int height) {
        boundWidth = width;
        boundHeight = height;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!dragEnabled || dragFixed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = target.getX();
                downY = target.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        return false;
                    }
                    dragging = true;
                    if (callback != null) {
                        callback.onDragTouchStart();
                    }
                }
                target.setX(clamp(downX + dx, boundWidth - target.getWidth()));
                target.setY(clamp(downY + dy, boundHeight - target.getHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (wasDragging && callback != null) {
                    callback.onDragTouchEnd();
                }
                dragging = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    /** value kept within 0..max (no bounds set: not limited). */
    private float clamp(float value, int max) {
        if (max <= 0) {
            return value;
        }
        return Math.max(0, Math.min(value, max));
    }
}
