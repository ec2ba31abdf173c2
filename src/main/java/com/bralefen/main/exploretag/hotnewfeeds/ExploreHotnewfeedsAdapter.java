package com.bralefen.main.exploretag.hotnewfeeds;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.FeedUpdateInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.feeds.video.LinearVideoView;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.feed.stagged.grid.ActionFeedView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds of a hot tab as linear feed cards: the first page replaces them, later pages are added
 * without the ones already shown. It follows what the cards show (a follow, a vote, new counts)
 * and stops the videos of its rows while the page is paused. userVisible says whether the page is
 * in front of the user.
 */
public class ExploreHotnewfeedsAdapter extends RecyclerListViewWrapper.RefreshAdapter<FocusData, FocusData> {
    public boolean userVisible;

    private final LinearFeedListener listener;
    private final LinearFeedStateManager stateManager;
    private final List<BaseFeed> feeds = new ArrayList<>();
    private final List<FeedViewHolder> attached = new ArrayList<>();
    private String emptyText;

    public ExploreHotnewfeedsAdapter(AdapterLoadingView.Listener loadingListener, Context context, LinearFeedListener listener,
                                     LinearFeedStateManager stateManager, String rankName, ActionFeedView.Listener actionListener) {
        super(loadingListener, context);
        this.listener = listener;
        this.stateManager = stateManager;
    }

    /** The footer's text while the tab has no feeds at all. */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public List<BaseFeed> getFeeds() {
        return feeds;
    }

    public int getFeedCount() {
        return feeds.size();
    }

    @Override
    public int getDataCount() {
        return feeds.size();
    }

    /** The tab was chosen: the page is in front of the user. */
    public void onFragmentSelected() {
        userVisible = true;
    }

    /** The page is back: its rows are shown again as they are. */
    public void resumePlay() {
        notifyDataSetChanged();
    }

    /** The page goes to the background: the videos of its rows stop. */
    public void pausePlay() {
        for (FeedViewHolder holder : attached) {
            if (holder.itemView instanceof LinearVideoView) {
                ((LinearVideoView) holder.itemView).stopPlay();
            }
        }
    }

    /** A layout after a data change is done: the rows shown keep the page's visibility. */
    public void resumeAfterDataChanged() {
        if (!userVisible) {
            pausePlay();
        }
    }

    /** The page goes away: the players of the rows shown are let go. */
    public void release(boolean tabShown, RecyclerView recyclerView) {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof LinearVideoView) {
                    ((LinearVideoView) child).releasePlayer();
                }
            }
        }
        attached.clear();
    }

    /** The follow button of the feed's author was tapped: the row shows the author followed. */
    public void onFollowClicked(RecyclerView recyclerView, View view, BaseFocusFeed feed) {
        setFollowed(feed, true);
    }

    /** The follow went through: every row of that author shows it. */
    public void onFollowSuccess(BaseFocusFeed feed, RecyclerView recyclerView) {
        setFollowed(feed, true);
    }

    private void setFollowed(BaseFocusFeed feed, boolean followed) {
        if (feed == null || feed.author == null) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            BaseFeed item = feeds.get(i);
            if (item instanceof BaseFocusFeed && ((BaseFocusFeed) item).author != null
                    && TextUtils.equals(((BaseFocusFeed) item).author.getUid(), feed.author.getUid())) {
                ((BaseFocusFeed) item).author.followed = followed;
                notifyItemChanged(i);
            }
        }
    }

    /** New counts of a feed; the row's position, or -1 when it is not in the list. */
    public int updateFeedInfo(FeedUpdateInfo info) {
        for (int i = 0; i < feeds.size(); i++) {
            BaseFeed item = feeds.get(i);
            if (item instanceof BaseFocusFeed && TextUtils.equals(item.relateid, info.relateid)) {
                ((BaseFocusFeed) item).praises = info.praises;
                ((BaseFocusFeed) item).replies = info.replies;
                return i;
            }
        }
        return -1;
    }

    /** The vote the user took part in shows its new counts. */
    public void updateVote(VoteResult result) {
        if (result == null) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            BaseFeed item = feeds.get(i);
            if (item instanceof VoteFeed && TextUtils.equals(item.relateid, result.getVoteid())) {
                ((VoteFeed) item).setOptions(result.getOptions());
                ((VoteFeed) item).setPeople(result.getPeople());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** A feed changed elsewhere is shown as it is now. */
    public void updateFocusFeed(BaseFocusFeed feed) {
        if (feed == null) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            if (TextUtils.equals(feeds.get(i).relateid, feed.relateid)) {
                feeds.set(i, feed);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** A deleted feed leaves the list. */
    @Override
    public void addItem(Object item) {
        if (!(item instanceof BaseFeed)) {
            return;
        }
        for (int i = 0; i < feeds.size(); i++) {
            if (TextUtils.equals(feeds.get(i).relateid, ((BaseFeed) item).relateid)) {
                feeds.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(FeedViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        attached.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(FeedViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        attached.remove(holder);
    }

    @Override
    public int getItemType(int position) {
        return AdapterUtils.getViewType(feeds.get(position));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return AdapterUtils.onCreateDataViewHolder(context, parent, viewType, listener);
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        AdapterUtils.bindDataViewHolder(feeds.get(position), holder, position, stateManager.getState(position), null);
    }

    @Override
    protected void bindFooter(AdapterLoadingView loadingView, boolean hasNextPage, boolean hasPrevPage) {
        if (feeds.isEmpty() && !hasNextPage && !TextUtils.isEmpty(emptyText)) {
            loadingView.setLoadingText(emptyText);
        }
    }

    @Override
    protected void prependHeaderData(FocusData data) {
        feeds.clear();
        if (data.feeds != null) {
            feeds.addAll(data.feeds);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void appendFooterData(FocusData data) {
        if (data.feeds == null || data.feeds.isEmpty()) {
            return;
        }
        List<BaseFeed> page = new ArrayList<>(data.feeds);
        FeedBeanHelper.filterDuplicates(feeds, page);
        if (!page.isEmpty()) {
            int start = feeds.size();
            feeds.addAll(page);
            notifyItemRangeInserted(start, page.size());
        }
    }
}
