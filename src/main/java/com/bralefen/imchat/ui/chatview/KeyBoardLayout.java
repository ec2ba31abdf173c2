/*
 * Detects the soft keyboard being shown or hidden by comparing the height passed to each onMeasure
 * with the previous one, and tells the listener when the change is larger than a third of the
 * screen height. A shrink reports the keyboard as shown and a growth reports it as hidden, each
 * with the size of the change. Measures taken in a different orientation from the one recorded at
 * the first measure are not compared. Touch dispatch can be blocked as a whole, and each press
 * forwards its y position to the intercept listener.
 */
package com.bralefen.imchat.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.bralefen.env.AppEnvLite;
import com.bralefen.face.ImChatUitl;
import com.bralefen.utils.DisplayUtils;

public class KeyBoardLayout extends RelativeLayout {
    /**
     * Divides screenHeight to get the height jump that counts as a keyboard toggle; with 3 and a
     * 1920-pixel screen, changes of 640 pixels or less are ignored, because both tests use strict
     * comparisons.
     */
    private static int keyboardHeightDivisor = 3;
    private OnSoftKeyboardStateChangedListener keyboardStateListener;
    private InterceptTouchEventListener interceptListener;
    /**
     * Orientation captured at the first measure after construction or reattach; the keyboard check
     * only runs while the current orientation still matches it.
     */
    private boolean landscape;
    /**
     * Height from the last compared measure; lastHeight and lastWidth both being 0 means no
     * baseline has been recorded yet.
     */
    private int lastHeight;
    private int lastWidth;
    /**
     * When false, dispatchTouchEvent swallows every event before any child sees it.
     */
    private boolean touchEnabled;

    private boolean firstMeasure;
    /**
     * Display height in pixels, read once at construction, so the threshold does not follow later
     * rotations.
     */
    private int screenHeight;

    public interface OnSoftKeyboardStateChangedListener {
        /**
         * heightDiff is the positive pixel change between two measures; keyboardShown is true when
         * the view got shorter.
         */
        void onStateChanged(boolean keyboardShown, int heightDiff);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onWindowAttached();
    }

    private void onWindowAttached() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Makes the next onMeasure re-read the orientation; lastHeight and lastWidth are kept, so
        // after reattach the comparison resumes against the old baseline.
        this.firstMeasure = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.landscape = false;
        this.firstMeasure = true;
        this.keyboardStateListener = null;
        this.screenHeight = 0;
        this.touchEnabled = true;
        this.lastHeight = 0;
        this.lastWidth = 0;
        ImChatUitl.dip2px(AppEnvLite.getContext(), 120.0f);
        initScreenHeight(context);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.landscape = false;
        this.firstMeasure = true;
        this.keyboardStateListener = null;
        this.screenHeight = 0;
        this.touchEnabled = true;
        this.lastHeight = 0;
        this.lastWidth = 0;
        ImChatUitl.dip2px(AppEnvLite.getContext(), 120.0f);
        initScreenHeight(context);
    }

    private void initScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        ImChatUitl.dip2px(AppEnvLite.getContext(), 120.0f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.touchEnabled) {
            // Returning true marks the event as handled, so neither this layout nor its children
            // react to it.
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception thrown during child dispatch is swallowed, and the event is reported as
            // handled.
            return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (this.firstMeasure) {
            this.firstMeasure = false;
            this.landscape = DisplayUtils.isLandscape();
        }
        // The very first measure only records a baseline and reports nothing.
        if (this.lastHeight == 0 && this.lastWidth == 0) {
            this.lastHeight = height;
            this.lastWidth = width;
        } else if (DisplayUtils.isLandscape() == this.landscape) {
            // a height change of more than a third of the screen means the soft keyboard was toggled
            if (this.lastHeight + (this.screenHeight / keyboardHeightDivisor) < height) {
                if (this.keyboardStateListener != null) {
                    this.keyboardStateListener.onStateChanged(false, height - this.lastHeight);
                }
            } else if (this.lastHeight > height + (this.screenHeight / keyboardHeightDivisor) && this.keyboardStateListener != null) {
                // Example: screenHeight 1920 gives a threshold of 640; lastHeight 1800 and height
                // 1000 gives 1800 > 1640, so shown is reported with 800, and a later measure back
                // at 1800 reports hidden with 800.
                this.keyboardStateListener.onStateChanged(true, this.lastHeight - height);
            }
            // The baseline only moves while the orientation matches, so measures taken in the
            // other orientation leave it unchanged.
            this.lastHeight = height;
            this.lastWidth = width;
        }
        // The normal RelativeLayout measure runs in every case, after the keyboard check.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 0 is MotionEvent.ACTION_DOWN; only the press's y, in this view's coordinates and
        // truncated to int, goes to the listener.
        if (ev.getAction() == 0) {
            int y = (int) ev.getY();
            if (this.interceptListener != null) {
                this.interceptListener.interceptTouchEvent(y);
            }
        }
        // Whether to intercept is still decided by RelativeLayout; the listener cannot change it.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return super.onInterceptHoverEvent(event);
    }
}
