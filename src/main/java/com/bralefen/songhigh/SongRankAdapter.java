/*
 * Backs the rank list for the RefreshAdapter base. prependHeaderData replaces every row on
 * refresh, and appendFooterData adds a deduplicated page on load-more; both then update the footer
 * text. Rows of view type 3 or 12 are SongRankItemView instances bound to a VideoFeed and wired to
 * the listener given to the constructor. Other types get an empty View.
 */
package com.bralefen.songhigh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.VideoFeed;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.stagged.AdapterUtils;
import com.bralefen.songhigh.view.SongRankItemView;
import com.bralefen.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SongRankAdapter extends RecyclerListViewWrapper.RefreshAdapter<List<BaseFeed>, List<BaseFeed>> {
    private List<BaseFeed> items;
    private SongRankItemView.Listener itemListener;
    public SongRankAdapter(AdapterLoadingView.Listener listener, Context context,SongRankItemView.Listener itemListener) {
        super(listener, context);
        items = new ArrayList<>();
        this.itemListener = itemListener;
    }

    /**
     * The footer text depends on the row count: at 100 or more rows it shows the top-100 notice,
     * otherwise the no-more text. It then rebinds the last position reported by getItemCount so
     * the new text shows.
     */
    private void updateFooter() {
        if (items.size() >= 100) {
            setLoadingText("列表仅展示top100");
        } else {
            setLoadingText("没有更多了");
        }
        notifyItemChanged(getItemCount() - 1);
    }

    public List<BaseFeed> getItems(){
        return items;
    }
    @Override
    protected void appendFooterData(List<BaseFeed> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Works on a copy of the incoming page. The copy's size after
        // FeedBeanHelper.filterDuplicates decides how many rows get inserted.
        List<BaseFeed> appendFeeds = new ArrayList<>();
        appendFeeds.addAll(list);
        FeedBeanHelper.filterDuplicates(items, appendFeeds);
        final int appendCount = appendFeeds.size();
        // Example: with 20 rows held and 20 arriving, of which 5 are duplicates, 15 rows are
        // inserted at positions 20 to 34. The footer is updated even when nothing was added.
        if (appendCount > 0) {
            int start = items.size();
            items.addAll(appendFeeds);
            notifyItemRangeInserted(start, appendCount);
        }
        updateFooter();
    }
    @Override
    protected void prependHeaderData(List<BaseFeed> list) {
        // A null page keeps the current rows. An empty list clears them all.
        if (list == null) {
            return;
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        updateFooter();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        return AdapterUtils.getViewType(items.get(position));
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        View itemView = holder.itemView;
        int type = getItemType(position);
        BaseFeed feed = items.get(position);
        // Only types 3 and 12 are bound, and the cast assumes their feed is a VideoFeed.
        if (type == 3 || type == 12) {
            SongRankItemView item = (SongRankItemView) itemView;
            item.bindData((VideoFeed) feed,position);

        }
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // These are the same two types that bindItem binds. Any other type gets a blank View
            // with nothing bound to it.
            case 3:
            case 12:
                SongRankItemView item = new SongRankItemView(context);
                view = item;
                item.setListener(itemListener);
                break;
            default:
                view = new View(context);
                break;
        }

        return new FeedViewHolder(view);
    }
}
