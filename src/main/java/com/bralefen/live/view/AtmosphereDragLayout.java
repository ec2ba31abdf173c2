package com.bralefen.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

/**
 * The anchor's atmosphere bar of the live room: a row of sound buttons (kiss, cheer, awkward,
 * laugh) and a close button. The anchor can drag the bar anywhere over the room; a tap on a button
 * tells the listener its action (the live screen then plays the sound, or hides the bar on CLOSE).
 * reset() puts a dragged bar back where its layout placed it.
 */
public class AtmosphereDragLayout extends LinearLayout {

    public enum Action {
        KISS, CHEER, AWKWARD, LAUGH, CLOSE
    }

    public interface OnDragActionListener {
        void onAction(Action action);
    }

    private OnDragActionListener listener;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public AtmosphereDragLayout(Context context) {
        this(context, null);
    }

    public AtmosphereDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.color_black_alpha_80);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addButton(context, R.string.atmosphere_kiss, Action.KISS);
        addButton(context, R.string.atmosphere_cheer, Action.CHEER);
        addButton(context, R.string.atmosphere_awkward, Action.AWKWARD);
        addButton(context, R.string.atmosphere_laugh, Action.LAUGH);
        addButton(context, R.string.atmosphere_close, Action.CLOSE);
    }

    private void addButton(Context context, int textRes, final Action action) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(0xFFFFFFFF);
        button.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(8.0F);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(action);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDragActionListener(OnDragActionListener listener) {
        this.listener = listener;
    }

    /** Undoes any drag: the bar goes back to its laid-out place. */
    public void reset() {
        dragging = false;
        setTranslationX(0);
        setTranslationY(0);
    }

    /** A move past the touch slop starts a drag, which the buttons then don't see as a tap. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveTo(event);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Follows the finger, kept inside the parent. */
    private void moveTo(MotionEvent event) {
        float x = startTranslationX + event.getRawX() - downRawX;
        float y = startTranslationY + event.getRawY() - downRawY;
        View parent = (View) getParent();
        if (parent != null && parent.getWidth() > 0) {
            x = Math.max(-getLeft(), Math.min(x, parent.getWidth() - getRight()));
            y = Math.max(-getTop(), Math.min(y, parent.getHeight() - getBottom()));
        }
        setTranslationX(x);
        setTranslationY(y);
    }
}
