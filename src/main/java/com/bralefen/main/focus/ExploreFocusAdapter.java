package com.bralefen.main.focus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.DeleteBaseInfo;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.bean.RecommendUser;
import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.VoteFeed;
import com.bralefen.bean.feed.VoteResult;
import com.bralefen.feeds.LinearFeedListener;
import com.bralefen.feeds.LinearFeedStateManager;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.AdapterUtils;
import com.bralefen.main.feed.linear.RecommendFollowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow tab's list: the followed people's feeds as linear feed cards (a live takes half a row
 * of the fragment's grid), a recommended-follow row when the tab switches to recommendations, and
 * the loading footer. The first page replaces the feeds, later pages are added without the ones
 * already shown.
 */
public class ExploreFocusAdapter extends RecyclerListViewWrapper.RefreshAdapter<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData> {

    /** Above the feed cards' view types (FeedsAdapterUtils gives 0 to 17). */
    private static final int TYPE_RECOMMEND_FOLLOW = 1000;

    /** The follow tab's card actions, besides those of every linear feed card. */
    public interface Listener extends LinearFeedListener {
        void onTagBannerClick(int position, TagBannerItem item);

        void onRecommendFocusClick(String uid, View view, String info, int rankNum);

        void onRecommendUserClick(RecommendUser recommendUser, View view, int position);

        /** The "follow the ones you may know" card was tapped. */
        default void onFollowGuessClick(BaseFeed feed) {
        }

        /** The follow button of the card at position; by default as the card's own follow. */
        default void onFollowClick(BaseFocusFeed feed, View view, int position) {
            onFocusClick(feed, view);
        }

        /** The play button of the card at position; by default as the card's own play. */
        default void onPlayClick(BaseFocusFeed feed, View view, int position) {
            onPlayClick(feed, view);
        }
    }

    /** Told when the user's own publishing changes a row, or the tab switches to recommendations. */
    public interface AdapterPublishListener {
        void onPublishChanged(int position);

        void onRecommendChanged(boolean switchToRecommend);
    }

    private final Listener listener;
    private final ExploreFocusListWrapper listWrapper;
    private final LinearFeedStateManager stateManager;
    private final List<BaseFeed> items = new ArrayList<>();
    private AdapterPublishListener publishListener;
    private boolean focusTab;
    private boolean userVisible;

    public ExploreFocusAdapter(Context context, String from, Listener listener, ExploreFocusListWrapper listWrapper,
                               LinearFeedStateManager stateManager, int background) {
        super(listWrapper, context);
        this.listener = listener;
        this.listWrapper = listWrapper;
        this.stateManager = stateManager;
    }

    public void setFocusTab(boolean focusTab) {
        this.focusTab = focusTab;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    public void setPublishListener(AdapterPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    public List<BaseFeed> getDataList() {
        return items;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    /** The recommended-follow row goes first. */
    public void addRecommendFeed(RecommendFollowFeed feed) {
        items.add(0, feed);
        notifyItemInserted(0);
    }

    public void removeRecommendFeed() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof RecommendFollowFeed) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /** A deleted feed (or the target of a DeleteBaseInfo) leaves the list. */
    @Override
    public void addItem(Object item) {
        removeItem(item instanceof DeleteBaseInfo ? ((DeleteBaseInfo) item).target : item);
    }

    private void removeItem(Object target) {
        String relateId = target instanceof BaseFeed ? ((BaseFeed) target).relateid : null;
        for (int i = 0; i < items.size(); i++) {
            BaseFeed feed = items.get(i);
            if (feed == target || relateId != null && TextUtils.equals(relateId, feed.relateid)) {
                items.remove(i);
                notifyItemRemoved(i);
                if (publishListener != null) {
                    publishListener.onPublishChanged(i);
                }
                return;
            }
        }
    }

    /** A feed changed elsewhere (a comment, a like) is shown as it is now. */
    public void updateFeed(BaseFocusFeed feed) {
        if (feed == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).relateid, feed.relateid)) {
                items.set(i, feed);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** The vote the user took part in shows its new counts. */
    public void updateVote(VoteResult result) {
        if (result == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            BaseFeed feed = items.get(i);
            if (feed instanceof VoteFeed && TextUtils.equals(feed.relateid, result.getVoteid())) {
                ((VoteFeed) feed).setOptions(result.getOptions());
                ((VoteFeed) feed).setPeople(result.getPeople());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** The row at position came into view while the tab is shown: its recommendations count as seen. */
    public void onItemVisible(int position) {
        if (userVisible && position >= 0 && position < items.size() && items.get(position) instanceof RecommendFollowFeed) {
            notifyItemChanged(position);
        }
    }

    /** The tab was shown again. */
    public void onShow() {
        setUserVisible(true);
    }

    /** A layout after a data change is done. */
    public void notifyLayoutCompleted() {
    }

    /** The tab goes away: the list lets go of its rows. */
    public void destroy(boolean tabShown) {
        items.clear();
        publishListener = null;
    }

    @Override
    public int getItemType(int position) {
        BaseFeed feed = items.get(position);
        return feed instanceof RecommendFollowFeed ? TYPE_RECOMMEND_FOLLOW : AdapterUtils.getViewType(feed);
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND_FOLLOW) {
            RecommendFollowView view = new RecommendFollowView(context);
            view.setListener(new RecommendFollowView.Listener() {
                @Override
                public void onUserClick(RecommendUser recommendUser, View v, int rank) {
                    listener.onRecommendUserClick(recommendUser, v, rank);
                }

                @Override
                public void onAvatarClick(String uid, View v, String feedName, int rank) {
                    listener.onRecommendFocusClick(uid, v, feedName, rank);
                }
            });
            return new FeedViewHolder(view);
        }
        return AdapterUtils.onCreateDataViewHolder(context, parent, viewType, listener);
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int position) {
        BaseFeed feed = items.get(position);
        if (feed instanceof RecommendFollowFeed) {
            RecommendFollowView view = (RecommendFollowView) holder.itemView;
            view.bind((RecommendFollowFeed) feed, position);
            view.setExposureEnabled(userVisible);
            return;
        }
        AdapterUtils.bindDataViewHolder(feed, holder, position, stateManager.getState(position), null);
    }

    @Override
    protected void prependHeaderData(ExploreFocusDataLoader.ExploreFocusDataWrapper data) {
        items.clear();
        if (data.focusData != null && data.focusData.feeds != null) {
            items.addAll(data.focusData.feeds);
            for (BaseFeed feed : items) {
                if (feed instanceof RecommendFollowFeed) {
                    listWrapper.keepRecommendFollowFeed((RecommendFollowFeed) feed);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void appendFooterData(FocusData data) {
        if (data.feeds == null || data.feeds.isEmpty()) {
            return;
        }
        List<BaseFeed> feeds = new ArrayList<>(data.feeds);
        FeedBeanHelper.filterDuplicates(items, feeds);
        if (!feeds.isEmpty()) {
            int start = items.size();
            items.addAll(feeds);
            notifyItemRangeInserted(start, feeds.size());
        }
    }
}
