/*
 * Builds a horizontal bar with a scrolling row of tabs, one per page of the attached pager, and a
 * fixed rules label at the end. A tab click moves the pager, and the pager's page changes come
 * back through pageListener. Both paths end in updateSelection, which recolours and bolds the
 * tabs. The rules label reports the current orientation to its listener.
 */
package com.bralefen.mytask.slidingTabLayout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip of a pager (the live audience panel): one tab per page title, the current one
 * bold and dark, and a trailing "rules" entry whose click says whether the screen is landscape.
 */
public class SlidingTabLayoutForMoodList extends LinearLayout {
    public interface OnRulesClickListener {
        void onRulesClick(boolean isLandscape);
    }

    private static final int COLOR_SELECTED = 0xFF222222;
    private static final int COLOR_NORMAL = 0xFF888888;

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnRulesClickListener rulesClickListener;
    /**
     * Index last passed to updateSelection. It can lie outside the tabs, and then no tab is
     * marked.
     */
    private int currentTab;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayoutForMoodList(Context context) {
        this(context, null);
    }

    public SlidingTabLayoutForMoodList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(HORIZONTAL);
        scrollView.addView(tabsContainer);
        // Zero width with weight 1 gives the tabs whatever space the rules label leaves, and they
        // scroll when they do not fit.
        addView(scrollView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView rulesView = newText("规则");
        rulesView.setTextColor(COLOR_NORMAL);
        rulesView.setOnClickListener(v -> {
            if (rulesClickListener != null) {
                boolean landscape = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                rulesClickListener.onRulesClick(landscape);
            }
        });
        addView(rulesView);
    }

    private TextView newText(CharSequence text) {
        TextView view = new TextView(getContext());
        // 12dp in pixels. At a density of 2 this gives 24px on the sides and 12px on the top and
        // bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setOnRulesClickListener(OnRulesClickListener listener) {
        this.rulesClickListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter, and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        // The old pager loses the listener first, so its page changes no longer move this strip's
        // selection.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        tabsContainer.removeAllViews();
        // A null pager leaves the strip with no tabs and no listener.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        // Tabs are built from the adapter's count at this moment, so pages added later show only
        // after another setViewPager call. A missing adapter gives no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = newText(adapter.getPageTitle(i));
            tab.setOnClickListener(v -> setCurrentTab(index));
            tabsContainer.addView(tab);
        }
        // Marks the pager's current page, since the pager may not start on page 0.
        updateSelection(pager.getCurrentItem());
    }

    public void setCurrentTab(int index) {
        // An out-of-range index leaves the pager alone but still goes to updateSelection, which
        // then marks no tab. A valid index that changes the page also fires onPageSelected, which
        // repeats the same selection.
        if (viewPager != null && index >= 0 && index < tabsContainer.getChildCount()) {
            viewPager.setCurrentItem(index);
        }
        updateSelection(index);
    }

    private void updateSelection(int index) {
        currentTab = index;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
