package com.bralefen.views.listview.pinned;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.bralefen.views.listview.RefreshListView;

/**
 * A refreshing list of sections (PinnedHeaderFrameAdapter) that, when pinning is on, keeps the
 * header of the topmost section drawn at its top while its rows scroll under it; with the footer
 * switches under the names its callers use.
 */
public class PinnedHeaderRefreshListView extends RefreshListView {
    private boolean pinnedHeaderEnabled;
    private View pinnedHeader;
    private int pinnedGroup = -1;

    public PinnedHeaderRefreshListView(Context context) {
        super(context);
    }

    public PinnedHeaderRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderEnabled(boolean enabled) {
        pinnedHeaderEnabled = enabled;
        invalidate();
    }

    public void setNoMore(boolean noMore) {
        setNoMoreData(noMore);
    }

    public void showFooter(boolean show) {
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows msg in the footer (as when nothing is left to list). */
    public void showFooterMessage(String msg) {
        footerView.setVisibility(VISIBLE);
        footerView.setText(msg);
    }

    /** Ends whichever refresh is running. */
    public void stopRefresh() {
        onRefreshComplete();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The list has a footer, so its adapter comes wrapped with it.
        Object wrapped = getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() : getAdapter();
        if (!pinnedHeaderEnabled || !(wrapped instanceof PinnedHeaderFrameAdapter)) {
            return;
        }
        PinnedHeaderFrameAdapter adapter = (PinnedHeaderFrameAdapter) wrapped;
        int group = adapter.getGroupForPosition(getFirstVisiblePosition() - getHeaderViewsCount());
        if (group < 0) {
            return;
        }
        if (pinnedHeader == null || group != pinnedGroup) {
            pinnedHeader = adapter.getGroupView(group, pinnedHeader, this);
            pinnedGroup = group;
        }
        if (pinnedHeader.getVisibility() != VISIBLE) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
