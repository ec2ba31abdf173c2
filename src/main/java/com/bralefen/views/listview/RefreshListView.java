/*
 * Gives the refreshing list more names for its switches: each pull, load and refresh setter
 * forwards to the header or footer enable call, and the completion calls end both refreshes.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's refreshing list, with the other names callers give its switches.
 */
public class RefreshListView extends RefreshAbsListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setHeaderRefreshEnabled(enabled);
    }

    public void setPullRefreshEnable(boolean enabled) {
        setHeaderRefreshEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        setHeaderRefreshEnabled(enabled);
    }

    public void setPullLoadEnabled(boolean enabled) {
        setFooterRefreshEnabled(enabled);
    }

    public void setPullLoadEnable(boolean enabled) {
        setFooterRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setFooterRefreshEnabled(enabled);
    }

    /**
     * Sets only the flag, unlike setLoadMoreEnabled, so the footer's visibility stays as it was
     * and only whether reaching the end asks for more changes.
     */
    public void setAutoLoadMore(boolean enabled) {
        canLoadMore = enabled;
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    /**
     * success goes to onHeaderRefreshComplete, which only clears the header's flag; the footer
     * refresh is ended too, so either request can be made again.
     */
    public void stopRefresh(boolean success) {
        onHeaderRefreshComplete(success);
        onFooterRefreshComplete();
    }
}
