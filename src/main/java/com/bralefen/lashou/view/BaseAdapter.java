package com.bralefen.lashou.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter of plain views: each page's view is made by onCreateView and filled by
 * onBindView when it is put in the pager.
 */
abstract class BaseAdapter extends PagerAdapter {

    protected abstract View onCreateView(ViewGroup parent, int position);

    public abstract void onBindView(View view, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = onCreateView(container, position);
        onBindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
