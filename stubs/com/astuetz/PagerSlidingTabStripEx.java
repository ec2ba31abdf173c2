// Stand-in for the PagerSlidingTabStripEx tab strip (com.astuetz), in the form the app calls it: a working view that
// shows one tab for each page of a ViewPager (its adapter's page titles), marks the current page with an indicator
// under its tab, and follows the pager; a tap selects the page and tells the OnPagerTabClickListener.
package com.astuetz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStripEx extends HorizontalScrollView {

    public interface OnPagerTabClickListener {
        void onTabClick(int position);
    }

    protected final LinearLayout tabsContainer;
    protected ViewPager pager;
    private OnPagerTabClickListener tabClickListener;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentOffset;
    private boolean expand;
    private boolean indicatorVisible = true;
    private boolean underlineVisible, dividerVisible, allCaps, boldSelected;
    private Drawable indicator;
    private int indicatorColor = 0xFFFF4081;
    private int indicatorHeight;
    private int tabWidth, tabPadding;
    private ColorStateList textColors = ColorStateList.valueOf(0xFF333333);
    private Typeface typeface = Typeface.DEFAULT;
    private int typefaceStyle = Typeface.NORMAL;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();

    protected final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0;
            updateTabStyles();
            scrollToTab(position);
            if (delegatePageListener != null) delegatePageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) delegatePageListener.onPageScrollStateChanged(state);
        }
    };

    public PagerSlidingTabStripEx(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStripEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) this.pager.removeOnPageChangeListener(pageListener);
        this.pager = pager;
        if (pager == null) return;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** rebuilds the tabs from the pager's adapter */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = tabCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = tabTitle(i);
            addTab(i, title == null ? "" : title);
        }
        if (count > 0) currentPosition = currentPage();
        updateTabStyles();
    }

    /** how many pages the pager has */
    protected int tabCount() {
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    protected int currentPage() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    protected void selectPage(int position) {
        if (pager != null) pager.setCurrentItem(position);
    }

    protected CharSequence tabTitle(int position) {
        return pager.getAdapter().getPageTitle(position);
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(allCaps ? title.toString().toUpperCase() : title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(v -> {
            selectPage(position);
            if (tabClickListener != null) tabClickListener.onTabClick(position);
        });
        LinearLayout.LayoutParams lp = expand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(tabWidth > 0 ? tabWidth : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setSelected(i == currentPosition);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextColor(textColors);
                tab.setTypeface(typeface, boldSelected && i == currentPosition ? Typeface.BOLD : typefaceStyle);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0 || isInEditMode()) return;
        int height = getHeight();
        if (underlineVisible) {
            paint.setColor(0x1A000000);
            canvas.drawRect(0, height - 1, tabsContainer.getWidth(), height, paint);
        }
        if (dividerVisible) {
            paint.setColor(0x1A000000);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight() - 1, height / 4f, tab.getRight(), height * 3 / 4f, paint);
            }
        }
        if (!indicatorVisible) return;
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft(), right = current.getRight();
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1 - currentOffset) * left;
            right = currentOffset * next.getRight() + (1 - currentOffset) * right;
        }
        if (indicator != null) {
            int w = indicator.getIntrinsicWidth() > 0 ? Math.min(indicator.getIntrinsicWidth(), (int) (right - left)) : (int) (right - left);
            int h = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight() : indicatorHeight;
            int cx = (int) ((left + right) / 2);
            rect.set(cx - w / 2, height - h, cx + w / 2, height);
            indicator.setBounds(rect);
            indicator.draw(canvas);
        } else {
            paint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
    }

    public void setOnPagerTabClickListener(OnPagerTabClickListener listener) {
        tabClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /** the selected tab's text is bold */
    public void setSelectedTextBold(boolean bold) {
        boldSelected = bold;
        updateTabStyles();
    }

    /** the indicator, from a drawable or colour resource */
    public void setIndicatorResource(int resId) {
        indicator = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** the indicator, from a bitmap */
    public void setIndicatorBitmap(Bitmap bitmap) {
        indicator = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    /** the indicator's colour */
    public void setIndicatorColor(int color) {
        indicator = null;
        indicatorColor = color;
        invalidate();
    }

    /** whether the tabs share the width evenly */
    public void setShouldExpand(boolean shouldExpand) {
        expand = shouldExpand;
        if (pager != null) notifyDataSetChanged();
    }

    /** whether the underline below all tabs shows */
    public void setUnderlineVisible(boolean visible) {
        underlineVisible = visible;
        invalidate();
    }

    /** whether the indicator shows */
    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    /** whether dividers between tabs show */
    public void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    /** whether tab titles are upper-cased */
    public void setAllCaps(boolean caps) {
        allCaps = caps;
        if (pager != null) notifyDataSetChanged();
    }

    /** the tabs' text colours (by selected state) */
    public void setTextColor(ColorStateList colors) {
        if (colors != null) textColors = colors;
        updateTabStyles();
    }

    /** the tabs' typeface */
    public void setTypeface(Typeface tf, int style) {
        typeface = tf;
        typefaceStyle = style;
        updateTabStyles();
    }

    /** each tab's width in pixels */
    public void setTabWidth(int width) {
        tabWidth = width;
        if (pager != null) notifyDataSetChanged();
    }

    protected void setTextColorResource(int colorRes) {
        setTextColor(ColorStateList.valueOf(getResources().getColor(colorRes, getContext().getTheme())));
    }

}
