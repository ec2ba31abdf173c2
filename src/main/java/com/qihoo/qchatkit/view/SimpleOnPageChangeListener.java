package com.qihoo.qchatkit.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A page listener that does nothing by itself: a subclass overrides only the calls it wants.
 */
public class SimpleOnPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
