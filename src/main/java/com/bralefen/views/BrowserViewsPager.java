/*
 * Shows the views in an internal list as ViewPager pages, with a dot indicator below them. The
 * pager's adapter reads that list directly. setViews replaces or refreshes the list, rebuilds
 * every page and returns to the first one. updateIndicator syncs the dots with the current page
 * and count, and is run on construction, on every data or visibility change, and on each page
 * selection.
 */
package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of ready-made views, with a dot indicator under them that can be hidden.
 */
public class BrowserViewsPager extends LinearLayout {
    private final ViewPager pager;
    private final ViewPagerDotIndicator indicator;
    /**
     * The backing list for the adapter; the page count and the pages are read from it on every
     * call.
     */
    private final List<View> views = new ArrayList<>();
    private boolean indicatorVisible = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // A view can have only one parent, so it is detached first; adding it while it is
            // still attached elsewhere would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so reordered or
            // replaced views always show up.
            return POSITION_NONE;
        }
    };

    public BrowserViewsPager(Context context) {
        this(context, null);
    }

    public BrowserViewsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        // The pager is created in code, so it gets an id here; view state is saved and restored by
        // id.
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        // Height 0 with weight 1 lets the pager take all the height the indicator leaves.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicator = new ViewPagerDotIndicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = lp.bottomMargin = DisplayUtils.dpToPx(6f);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes, not only with setViews.
                indicator.setCurrent(position, views.size());
            }
        });
        updateIndicator();
    }

    /**
     * The views shown, in order; the list held, not a copy.
     */
    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> newViews) {
        // Passing the held list itself skips the clear, so setViews(getViews()) after editing that
        // list just refreshes the pages.
        if (newViews != views) {
            views.clear();
            if (newViews != null) {
                views.addAll(newViews);
            }
        }
        adapter.notifyDataSetChanged();
        // Returns to the first page without animation after any change of views.
        pager.setCurrentItem(0, false);
        updateIndicator();
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        updateIndicator();
    }

    private void updateIndicator() {
        indicator.setCurrent(pager.getCurrentItem(), views.size());
        // Hidden when turned off or when there are fewer than two views.
        indicator.setVisibility(indicatorVisible && views.size() > 1 ? VISIBLE : GONE);
    }
}
