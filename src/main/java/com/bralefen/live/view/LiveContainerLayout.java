package com.bralefen.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's layer over the camera picture: it holds the room's panels. A pinch on it zooms the
 * camera (the listener gets one onZoom per step: a scale above 1 zooms in, below 1 out); "clear
 * screen" hides its panels until restore() (or reset()) shows them again. In mode 0 (portrait) the
 * panels leave the title bar's height free at the top; in landscape, or another mode, they cover
 * the whole picture.
 */
public class LiveContainerLayout extends RelativeLayout {

    public interface ZoomListener {
        void onZoom(double scale);
    }

    /** How far a pinch must go before it counts as one zoom step. */
    private static final float ZOOM_STEP = 0.1F;

    private ZoomListener zoomListener;
    private final ScaleGestureDetector scaleDetector;
    private float pendingScale = 1.0F;
    private boolean landscape;
    private int mode;
    private int titleHeight;
    private boolean cleared;
    private final List<View> hiddenByClear = new ArrayList<>();

    public LiveContainerLayout(Context context) {
        this(context, null);
    }

    public LiveContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pendingScale = 1.0F;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pendingScale *= detector.getScaleFactor();
                if (Math.abs(pendingScale - 1.0F) >= ZOOM_STEP) {
                    if (zoomListener != null) {
                        zoomListener.onZoom(pendingScale);
                    }
                    pendingScale = 1.0F;
                }
                return true;
            }
        });
    }

    public void setZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    /** A two-finger touch is taken for the pinch; one finger goes on to the panels. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setMode(int mode) {
        this.mode = mode;
        resetLayout();
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        resetLayout();
    }

    /** Applies the landscape flag, mode and title height to the panels' area. */
    public void resetLayout() {
        int top = (!landscape && mode == 0) ? titleHeight : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void refreshLayout() {
        resetLayout();
        requestLayout();
    }

    /**
     * Hides the panels that show now; restore() shows those again. The clean mode's own buttons
     * (restore, close, record), which the live screen shows as it clears, stay.
     */
    public void clearScreen() {
        if (cleared) {
            return;
        }
        cleared = true;
        hiddenByClear.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (child.getVisibility() == VISIBLE && id != R.id.tl && id != R.id.tm && id != R.id.sy) {
                hiddenByClear.add(child);
                child.setVisibility(GONE);
            }
        }
    }

    public void restore() {
        if (!cleared) {
            return;
        }
        cleared = false;
        for (View child : hiddenByClear) {
            if (child.getParent() == this) {
                child.setVisibility(VISIBLE);
            }
        }
        hiddenByClear.clear();
    }

    /** Leaves clear mode and drops a pinch in progress. */
    public void reset() {
        restore();
        pendingScale = 1.0F;
    }

    /** Hides every panel (the preview before the live starts shows none). */
    public void hideAll() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }
}
