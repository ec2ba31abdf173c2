/*
 * Grid adapter for recommended live rooms, backed by one list of LiveFeed items. Header results
 * replace that list and footer results extend it. Each cell is a titled feed grid view whose inner
 * grid forwards clicks through its holder to the shared click handler. That handler hands the
 * whole list to the pager manager under a fixed tag, logs an event, opens the chosen room and then
 * passes the room id to the optional enter listener. All items use one view type, and the footer
 * is switched off at construction.
 */
package com.bralefen.detail.exitrecommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.feed.list.ListUtilsKt;
import com.bralefen.feed.stagged.FeedGridViewClass;
import com.bralefen.feed.stagged.FeedGridViewWithTitle;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ActivityJumpUtils;

import java.util.ArrayList;
import java.util.List;

public class ExitRecommendAdapter extends RecyclerListViewWrapper.RefreshAdapter<List<LiveFeed>, List<LiveFeed>> {
    /**
     * May be null; the click handler checks it before use.
     */
    private OnEnterNewLive enterLiveListener;
    
    private List<LiveFeed> feeds = new ArrayList<LiveFeed>();
    
    private OnGridClick gridClickListener = new OnGridClick() {
        @Override
        public void onGridItemClick(int param1Int, ExitRecommendAdapter.ItemFeedViewHolder param1ItemFeedViewHolder) {
            // The index comes from the holder's adapter position at click time.
            LiveFeed liveFeed = ExitRecommendAdapter.this.feeds.get(param1Int);
            // Stores the full list under the same tag that the jump call receives, before the room
            // is opened.
            WatchesPagerManager.getInstance().putFeeds("EXIT_RECOMMEND_TAG", ExitRecommendAdapter.this.feeds);
            EventAgentWrapper.onEvent(ExitRecommendAdapter.this.context, "live_tuijian_click");
            ActivityJumpUtils.jumpLiveActivity(ExitRecommendAdapter.this.context, liveFeed, "live_recommendedpopup", "EXIT_RECOMMEND_TAG", -1, "", false);
			if (ExitRecommendAdapter.this.enterLiveListener!=null) {
				enterLiveListener.onEnterLive(liveFeed.relateid);
			}
        }
    };
    
    public ExitRecommendAdapter(AdapterLoadingView.Listener paramListener, Context paramContext, OnEnterNewLive paramOnEnterNewLive) {
        super(paramListener, paramContext);
        // Turns off the footer row, so no loading footer follows the items.
        setShowFooter(false);
		this.enterLiveListener = paramOnEnterNewLive;
    }
    
    @Override
    protected void appendFooterData(List<LiveFeed> paramList) {
        // removeDuplicates runs before the size is read, so the count and insertion range reflect
        // whatever it leaves in paramList. For example, if 10 items are shown and 3 remain,
        // positions 10 to 12 are inserted.
        FeedBeanHelper.removeDuplicates(this.feeds, paramList);
        int i = paramList.size();
        if (i > 0) {
            int j = this.feeds.size();
            this.feeds.addAll(paramList);
            notifyItemRangeInserted(j, i);
        }
    }
    
    @Override
    protected void bindItem(FeedViewHolder paramFeedViewHolder, int paramInt) {
        // Only titled grid views are bound; any other item view is left as it is.
        if (paramFeedViewHolder.itemView instanceof FeedGridViewWithTitle) {
            LiveFeed liveFeed = this.feeds.get(paramInt);
            // Private rooms pass an empty location. Heat is formatted for display, and the last
            // two arguments are zero.
            FeedGridViewClass feedGridViewClass = new FeedGridViewClass(liveFeed.image, liveFeed.corner_full, liveFeed.rtop, ListUtilsKt.formatPopularity(liveFeed.current_heat), liveFeed.author.getVerifiedName(), liveFeed.corner_small, liveFeed.corner_text, liveFeed.isPRoom ? "" : liveFeed.location, liveFeed.relateid, 0, 0);
            ((FeedGridViewWithTitle)paramFeedViewHolder.itemView).bind(feedGridViewClass, "", false);
        }
    }
    
    @Override
    protected FeedViewHolder createItemHolder(ViewGroup paramViewGroup, int paramInt) {
        // Every holder shares the single click handler, so clicks always read from the current
        // feeds list.
        return new ItemFeedViewHolder(new FeedGridViewWithTitle(this.context), this.gridClickListener);
    }
    
    @Override
    public int getDataCount() {
        return this.feeds.size();
    }
    
    @Override
    public int getItemType(int paramInt) {
        // Always type 0, so the fragment's span lookup gives each item one column.
        return 0;
    }
    
    @Override
    protected void prependHeaderData(List<LiveFeed> paramList) {
        // A header result replaces everything and redraws all rows, whereas the footer path
        // inserts only the new range.
        this.feeds.clear();
        this.feeds.addAll(paramList);
        notifyDataSetChanged();
    }
    
    public static interface OnEnterNewLive {
		void onEnterLive(String roomId);
	}
    
    public static interface OnGridClick {
        void onGridItemClick(int param1Int, ExitRecommendAdapter.ItemFeedViewHolder param1ItemFeedViewHolder);
    }
    
    public static class ItemFeedViewHolder extends FeedViewHolder {
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View param2View) {
                // Reads the position when the click happens, so it stays correct if rows have
                // shifted since binding.
                if (ExitRecommendAdapter.ItemFeedViewHolder.this.gridClickListener != null)
                    ExitRecommendAdapter.ItemFeedViewHolder.this.gridClickListener.onGridItemClick(ExitRecommendAdapter.ItemFeedViewHolder.this.getAdapterPosition(), ExitRecommendAdapter.ItemFeedViewHolder.this);
            }
        };
        
        private ExitRecommendAdapter.OnGridClick gridClickListener;
        
        public ItemFeedViewHolder(FeedGridViewWithTitle param1FeedGridViewWithTitle, ExitRecommendAdapter.OnGridClick param1OnGridClick) {
            super(param1FeedGridViewWithTitle);
            this.gridClickListener = param1OnGridClick;
            // The listener goes on the inner grid view, not on the whole item view.
            param1FeedGridViewWithTitle.getFeedGridView().setOnClickListener(this.clickListener);
        }
    }
}
