package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab indicator's ViewPager: setCacheCount keeps that many pages alive on each side of the
 * current one.
 */
public class ExtViewPager extends ViewPager {

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCacheCount(int count) {
        setOffscreenPageLimit(count);
    }
}
