package com.bralefen.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager: one page-change listener at a time, set (or cleared with null) through
 * setOnPageChangeListener.
 */
public class MyViewPager extends ViewPager {

    /** What the pager's owner hears: a page scrolled, was selected, or the scroll state changed. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private OnPageChangeListener pageChangeListener;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            addOnPageChangeListener(listener);
        }
    }
}
