package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bralefen.knightgroup.bean.GroupPrivilegeInfo;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The knight group's privileges as a grid, one cell each, its column's width less the gap itemWidth
 * (the caller's gap between cells, also the list's left padding) on its right; the footer takes a whole
 * row. A reply with an errno is told to the EmptyErrorListener.
 */
public class KnightGroupPrivilegeAdapter extends RecyclerListViewWrapper.RefreshAdapter<GroupPrivilegeInfo, GroupPrivilegeInfo> {
    private final List<GroupPrivilegeInfo.Item> items = new ArrayList<>();
    private final EmptyErrorListener emptyErrorListener;
    private final int itemWidth;

    public KnightGroupPrivilegeAdapter(AdapterLoadingView.Listener listener, EmptyErrorListener emptyErrorListener, Context context, String tab, int itemWidth) {
        super(listener, context);
        this.emptyErrorListener = emptyErrorListener;
        this.itemWidth = itemWidth;
    }

    @Override
    protected void appendFooterData(GroupPrivilegeInfo data) {
        if (data != null && data.list != null) {
            int start = getDataCount();
            items.addAll(data.list);
            notifyItemRangeInserted(start, data.list.size());
        }
    }

    @Override
    protected void prependHeaderData(GroupPrivilegeInfo data) {
        items.clear();
        if (data != null && data.list != null) {
            items.addAll(data.list);
        }
        if (data != null && data.errno != 0 && emptyErrorListener != null) {
            emptyErrorListener.onEmptyError(data.errno);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        GroupPrivilegeInfo.Item item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.name);
        view.setEnabled(item.unlocked);
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = itemWidth;
        view.setLayoutParams(params);
        return new FeedViewHolder(view);
    }

    public interface EmptyErrorListener {
        void onEmptyError(int errno);
    }

    /** A privilege takes one of the spanCount columns, the footer after them all of them. */
    public class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final int spanCount;

        public SpanLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            return position < getDataCount() ? 1 : spanCount;
        }
    }
}
