// Stand-in for the PagerSlidingTabStripEx2 tab strip (com.astuetz), in the form the app calls it: the same working
// tab strip as PagerSlidingTabStripEx, with its titles given by a provider instead of the adapter.
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStripEx2 extends PagerSlidingTabStripEx {

    public interface OnPagerTabClickListener extends PagerSlidingTabStripEx.OnPagerTabClickListener {
    }

    public interface TabTitleProvider {
        CharSequence a(int position);
    }

    private TabTitleProvider titleProvider;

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
    public void w(int colorRes) {
        setTextColorResource(colorRes);
    }

    /** the selected tab's text is bold */
    public void t(boolean bold) {
        A(bold);
    }

    /** whether the tabs share the width evenly */
    public void u(boolean shouldExpand) {
        z(shouldExpand);
    }

    /** setOnPagerTabClickListener */
    public void v(OnPagerTabClickListener listener) {
        H(listener);
    }

    /** setViewPager, with the tab titles from provider */
    public void x(ViewPager pager, TabTitleProvider provider) {
        titleProvider = provider;
        N(pager);
    }

    @Override
    protected CharSequence tabTitle(int position) {
        return titleProvider != null ? titleProvider.a(position) : super.tabTitle(position);
    }
}
