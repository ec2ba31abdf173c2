package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes: pulling down at the top asks the listener for the first page
 * (headerRefresh), reaching the end asks it for the next one (footerRefresh). Each request waits
 * for its complete call before another of its kind is made.
 */
public class RefreshAbsListView extends ListView {

    public interface OnRefreshListener {
        void headerRefresh();

        void footerRefresh();
    }

    /** How far (in pixels) a pull at the top must go to refresh. */
    protected int pullDistance = 120;

    private OnRefreshListener refreshListener;
    private OnScrollListener userScrollListener;
    private boolean headerEnabled = true;
    /** Whether reaching the end loads more; callers also set it directly. */
    public boolean canLoadMore = true;
    private boolean noMoreData;
    private String noMoreText = "没有更多了";
    private FooterVisibleType footerVisibleType = FooterVisibleType.AUTO;
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private float downY = -1;
    protected final TextView footerView;

    public RefreshAbsListView(Context context) {
        this(context, null);
    }

    public RefreshAbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshAbsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerView = new TextView(context);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setGravity(android.view.Gravity.CENTER);
        footerView.setTextColor(0xFF999999);
        addFooterView(footerView, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startFooterRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > pullDistance && isAtTop()) {
                    startHeaderRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * Asks the listener for the first page now, as a pull would.
     */
    public void startHeaderRefresh() {
        if (!headerEnabled || headerRefreshing || refreshListener == null) {
            return;
        }
        headerRefreshing = true;
        refreshListener.headerRefresh();
    }

    private void startFooterRefresh() {
        if (!canLoadMore || noMoreData || footerRefreshing || headerRefreshing || refreshListener == null) {
            return;
        }
        footerRefreshing = true;
        footerView.setText("加载中…");
        refreshListener.footerRefresh();
    }

    public void setHeaderRefreshEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void setFooterRefreshEnabled(boolean enabled) {
        canLoadMore = enabled;
        footerView.setVisibility(enabled || footerVisibleType == FooterVisibleType.FORCE_SHOW ? VISIBLE : GONE);
    }

    /**
     * FORCE_SHOW keeps the footer (and its no-more text) even while loading more is off.
     */
    public void setFooterVisibleType(FooterVisibleType type) {
        footerVisibleType = type;
        setFooterRefreshEnabled(canLoadMore);
    }

    /** The footer's text once the last page is loaded. */
    public void setNoMoreText(String text) {
        noMoreText = text;
        if (noMoreData) {
            footerView.setText(text);
        }
    }

    /**
     * true: the last page is loaded, the end of the list loads nothing more.
     */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        footerView.setText(noMore ? noMoreText : "");
    }

    public void setFooterText(String text) {
        footerView.setText(text);
    }

    /**
     * The first page came back; success tells whether it loaded.
     */
    public void onHeaderRefreshComplete(boolean success) {
        headerRefreshing = false;
    }

    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        if (!noMoreData) {
            footerView.setText("");
        }
    }

    /**
     * Ends whichever refresh is running.
     */
    public void onRefreshComplete() {
        onHeaderRefreshComplete(true);
        onFooterRefreshComplete();
    }

    /**
     * A page failed to load: the footer says so and the next end of list tries again.
     */
    public void setLoadSuccess(boolean success) {
        onFooterRefreshComplete();
        if (!success) {
            footerView.setText("加载失败");
        }
    }
}
