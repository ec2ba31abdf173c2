/*
 * Keeps the topic's feeds in one list and its cards in a separate field, and maps adapter
 * positions onto them with a one-row shift whenever cards exist. A refresh replaces both through
 * prependHeaderData, and each page of more feeds is appended by appendFooterData. View holders are
 * either a full-width header for the cards or a two-column feed item. Clicks on feed items go
 * through itemListener to the listener set by setListener.
 */
package com.bralefen.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.exploretag.ExploreTagStaggeredAdapter;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedAdapter;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.staggeredfeed.BaseFeedItem;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseKt;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.topic.twocoloum.TwoColumnViewHolder;
import com.bralefen.topic.ui.TopicHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-column list of a topic: the topic's cards in a header row across both columns (when it
 * has any), then its feeds.
 */
public class StaggeredTopicAdapter extends RecyclerListViewWrapper.RefreshAdapter<CategoryBeanWithCardOrTags, CategoryBean> {
    /**
     * Must differ from every type FeedAdapter.getFeedViewType returns, or a feed row would be
     * built as the header.
     */
    private static final int TYPE_HEADER = Integer.MAX_VALUE - 1;

    private final String pageName;
    private final List<BaseFeed> feeds = new ArrayList<>();
    private List<CardInfo> cards;
    private ExploreTagStaggeredAdapter.Listener listener;

    private final TwoColumnViewHolder.Listener itemListener = new TwoColumnViewHolder.Listener() {
        @Override
        public void onItemClick(@NonNull View view, @NonNull BaseFeedItem item, int pos) {
            // pos is an adapter position, so getFeed applies the header shift.
            BaseFeed feed = getFeed(pos);
            if (listener != null && feed instanceof BaseFocusFeed) {
                listener.onFeedClick(view, (BaseFocusFeed) feed);
            }
        }
    };

    public StaggeredTopicAdapter(AdapterLoadingView.Listener loadingListener, Context context, String pageName, boolean latest, boolean isSchool) {
        super(loadingListener, context);
        this.pageName = pageName;
    }

    public void setListener(ExploreTagStaggeredAdapter.Listener listener) {
        this.listener = listener;
    }

    private boolean hasCards() {
        return cards != null && !cards.isEmpty();
    }

    private BaseFeed getFeed(int position) {
        // Example: with cards present, position 0 is the header and position 3 maps to feeds[2];
        // positions outside the list give null.
        int index = hasCards() ? position - 1 : position;
        return index >= 0 && index < feeds.size() ? feeds.get(index) : null;
    }

    @Override
    public int getDataCount() {
        // The header row counts only when there are cards, so a null or empty card list shows no
        // header.
        return feeds.size() + (hasCards() ? 1 : 0);
    }

    @Override
    public int getItemType(int position) {
        if (hasCards() && position == 0) {
            return TYPE_HEADER;
        }
        return FeedAdapter.getFeedViewType(getFeed(position));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TopicHeaderView header = new TopicHeaderView(parent.getContext());
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the header cross both columns of the staggered grid.
            lp.setFullSpan(true);
            header.setLayoutParams(lp);
            return new FeedViewHolder(header);
        }
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(TwoColumnViewHolder.getLayoutId(), parent, false);
        return new TwoColumnViewHolder(view);
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        if (holder.itemView instanceof TopicHeaderView) {
            ((TopicHeaderView) holder.itemView).setCards(cards);
        } else if (holder instanceof TwoColumnViewHolder) {
            BaseFeed feed = getFeed(position);
            // Feeds that are not a BaseFocusFeed are left unbound.
            if (feed instanceof BaseFocusFeed) {
                BaseFeedItem item = GetStaggeredLivesUseCaseKt.toFeedItem((BaseFocusFeed) feed, false);
                ((TwoColumnViewHolder) holder).bind(item, itemListener);
            }
        }
    }

    @Override
    protected void prependHeaderData(CategoryBeanWithCardOrTags data) {
        feeds.clear();
        if (data.categoryBean != null) {
            feeds.addAll(data.categoryBean.getAllFeeds());
        }
        cards = data.cards;
        // A full reset, since the header row may appear or disappear and every feed may change.
        notifyDataSetChanged();
    }

    @Override
    protected void appendFooterData(CategoryBean data) {
        List<BaseFeed> more = new ArrayList<>(data.getAllFeeds());
        // Applied before start is taken and feeds grows, so the notified range matches what is
        // actually added.
        FeedBeanHelper.removeDuplicates(feeds, more);
        // Taken before adding, and it includes the header row. Example: a header plus 20 feeds
        // gives start 21, and 20 new feeds fill positions 21 to 40.
        int start = getDataCount();
        feeds.addAll(more);
        if (!more.isEmpty()) {
            notifyItemRangeInserted(start, more.size());
        }
    }
}
