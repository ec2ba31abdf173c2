// Stand-in for the PagerSlidingTabStripEx2 tab strip (com.astuetz), in the form the app calls it: the same working
// tab strip as PagerSlidingTabStripEx, for a ViewPager2, with its titles given by a provider instead of the adapter.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class PagerSlidingTabStripEx2 extends PagerSlidingTabStripEx {

    public interface OnPagerTabClickListener extends PagerSlidingTabStripEx.OnPagerTabClickListener {
    }

    public interface TabTitleProvider {
        CharSequence getPageTitle(int position);
    }

    private TabTitleProvider titleProvider;
    private ViewPager2 pager2;

    public PagerSlidingTabStripEx2(Context context) {
        super(context);
    }

    public PagerSlidingTabStripEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStripEx2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** the tabs' text colour, from a colour resource */
    public void setTabTextColorResource(int colorRes) {
        setTextColorResource(colorRes);
    }

    /** with the tab titles from provider */
    public void setViewPager(ViewPager2 pager, TabTitleProvider provider) {
        titleProvider = provider;
        pager2 = pager;
        if (pager != null) {
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    pageListener.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageListener.onPageScrollStateChanged(state);
                }
            });
        }
        notifyDataSetChanged();
    }

    @Override
    protected int tabCount() {
        RecyclerView.Adapter<?> adapter = pager2 == null ? null : pager2.getAdapter();
        return adapter == null ? super.tabCount() : adapter.getItemCount();
    }

    @Override
    protected int currentPage() {
        return pager2 == null ? super.currentPage() : pager2.getCurrentItem();
    }

    @Override
    protected void selectPage(int position) {
        if (pager2 != null) {
            pager2.setCurrentItem(position);
        } else {
            super.selectPage(position);
        }
    }

    @Override
    protected CharSequence tabTitle(int position) {
        return titleProvider != null ? titleProvider.getPageTitle(position) : super.tabTitle(position);
    }
}
