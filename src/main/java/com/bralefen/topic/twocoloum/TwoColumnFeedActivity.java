/*
 * Shows a server feed, picked by the "feedName" intent extra, as a two-column staggered grid, with
 * an optional full-width row of cards on top. FeedDataLoader.refresh fetches the first feed page
 * and the card list in parallel and hands the pair to the wrapper's header callback, whose type
 * matches RefreshAdapter.prependHeaderData. loadMore fetches the next page from the stored offset
 * and reports FocusData through the footer callback, whose type matches appendFooterData.
 * FeedWithCard is the adapter's shared state: when cards exist, adapter position 0 is the card row
 * and every feed index is shifted by one. onResume starts a refresh only while the adapter holds
 * no data.
 */
package com.bralefen.topic.twocoloum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.CardBean;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedAdapter;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.staggeredfeed.BaseFeedItem;
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseKt;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.CollectionUtils;
import com.bralefen.views.TopBarView;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 通用双列界面
 *
 */
public class TwoColumnFeedActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Owns the RecyclerView and connects the adapter, the data loader and the item decoration in
     * onCreate.
     */
    private RecyclerListViewWrapper<FocusWithCard,FocusData> listWrapper;
    private RefreshAdapter adapter;
    private FeedDataLoader dataLoader;

    /**
     * Lets a cell span both grid columns. If the view has no layout params yet, new
     * MATCH_PARENT/WRAP_CONTENT params are created and set. Existing params must be
     * StaggeredGridLayoutManager params, or the cast throws.
     */
    private void makeFullSpan(View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
        }
        layoutParams.setFullSpan(true);
    }

    private String feedName;
    private String feedTitle;
    private TopBarView topBar;
    /**
     * Top inset used while no card row is shown, and also passed to the decoration as vertical
     * spacing.
     */
    private int topPadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali);

        Intent intent = getIntent();
        // The "feedName" extra must be present, since it is dereferenced on the next lines; it
        // names the feed request and tags events and pager data.
        feedName = intent.getStringExtra("feedName");
        feedTitle = intent.getStringExtra("feedTitle");
        feedName.startsWith("local_");
        // For example, feedName "hot" gives "banner_hot", which is sent as the card request's
        // "position" parameter.
        String position = "banner_" + feedName;
        dataLoader = new FeedDataLoader(position,feedName);
        topBar = findViewById(com.qihoo.qchatkit.R.id.top_bar);
        topBar.titleView.setText(feedTitle);

        listWrapper = findViewById(R.id.d3g);
        recyclerView = listWrapper.getRecyclerView();

        // Initial padding before any data arrives; prependHeaderData sets it again once it knows
        // whether cards exist.
        topPadding = getResources().getDimensionPixelOffset(R.dimen.a8d);
        recyclerView.setPadding(recyclerView.getPaddingLeft(),topPadding, recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);

        adapter = new RefreshAdapter(listWrapper,this,feedName);
        int leftRight =getResources().getDimensionPixelOffset(R.dimen.a8a);
        // Decoration spacing comes from the horizontal offset, the top inset and the grid's span
        // count of 2.
        RecyclerListViewWrapper.StaggeredDecoration decoration = new RecyclerListViewWrapper.StaggeredDecoration(leftRight,topPadding,layoutManager.getSpanCount());
        listWrapper.setUpList(layoutManager,adapter,dataLoader,decoration);
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onResume", true);
        super.onResume();

        // The first resume after onCreate triggers the initial load. A later resume with items
        // already loaded keeps the list as it is instead of reloading.
        if(adapter.getDataCount() == 0){
            listWrapper.startRefresh(false, false);
        }
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.topic.twocoloum.TwoColumnFeedActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    public class RefreshAdapter extends RecyclerListViewWrapper.RefreshAdapter<FocusWithCard, FocusData> {
        /**
         * Stays null until the first header result arrives. getDataCount tolerates that, but
         * getItemType, bindItem and appendFooterData dereference it.
         */
        private FeedWithCard feedWithCard;

        private final String eventTag;

        /**
         * Logs a click tagged with the feed name, then opens the feed at the clicked adapter
         * position. getFeed converts that position by skipping the card row.
         */
        private TwoColumnViewHolder.Listener itemListener = new TwoColumnViewHolder.Listener() {
            @Override
            public void onItemClick(@NotNull View view, @NotNull BaseFeedItem item, int pos) {
                EventAgentWrapper.onEvent(view.getContext(), "on_two_column_feed_click", "tag", eventTag);
                ActivityJumpUtils.jumpFocuse(feedWithCard.getFeed(pos),view.getContext(), Events.VideoFrom.COMMON_TWO_COLUMN.name(),eventTag,-1,"channel");
            }
        };
        @Override
        public int getDataCount() {
            if (feedWithCard == null) {
                return 0;
            }
            return feedWithCard.getCount();
        }

        @Override
        protected void bindItem(FeedViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            View itemView = holder.itemView;

            // Integer.MAX_VALUE - 1 is the card-row view type from getItemType. The row gets the
            // whole card list and spans both columns.
            if (itemType == Integer.MAX_VALUE - 1) {
                ActivityView activityView = (ActivityView) itemView;
                activityView.setCards(feedWithCard.getCards());
                makeFullSpan(itemView);

            } else if (holder instanceof TwoColumnViewHolder) {
                BaseFeed baseFeed = feedWithCard.getFeed(position);
                // Only BaseFocusFeed entries are converted to a BaseFeedItem and bound; other feed
                // types leave the holder unbound.
                if(baseFeed instanceof BaseFocusFeed){
                    BaseFeedItem baseFeedItem = GetStaggeredLivesUseCaseKt.toFeedItem((BaseFocusFeed)baseFeed,false);
                    TwoColumnViewHolder viewHolder = (TwoColumnViewHolder) holder;
                    viewHolder.bind(baseFeedItem, itemListener);
                }
            }
        }

        public RefreshAdapter(AdapterLoadingView.Listener listener, Context context,String feedId) {
            super(listener, context);
            this.eventTag = feedId;
        }

        @Override
        public int getItemType(int position) {
            // With cards present, position 0 is the card row and position 1 maps to feeds[0];
            // without cards, positions map straight to feeds.
            if (feedWithCard.hasCards() && position == 0) {
                return Integer.MAX_VALUE - 1;
            }
            return FeedAdapter.getFeedViewType(feedWithCard.getFeed(position));
        }

        @Override
        protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // Every view type except the card sentinel inflates the same two-column item layout.
            if (viewType != Integer.MAX_VALUE -1) {
                ConstraintLayout viewGroup = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(TwoColumnViewHolder.getLayoutId(), parent, false);
                return new TwoColumnViewHolder(viewGroup);
            }
            final ActivityView activityView = new ActivityView(TwoColumnFeedActivity.this);
            return new FeedViewHolder(activityView);
        }

        @Override
        protected void appendFooterData(FocusData data) {
            if (data == null || data.feeds == null) {
                return;
            }
            // Counting before and after the append lets only the new range be notified. Example:
            // one card row plus 20 feeds gives 21; a page of 20 with 3 duplicates adds 17, so the
            // insert is notified at 21 with count 17.
            int originDataCount = getDataCount();
            List<BaseFeed> list = data.feeds;
            FeedBeanHelper.removeDuplicates(feedWithCard.feeds, list);
            feedWithCard.appendFeeds(list);
            int appendCount = getDataCount() - originDataCount;
            // The pager manager hears of the page only when at least one item was actually added.
            if (appendCount > 0) {
                notifyItemRangeInserted(originDataCount, appendCount);
                WatchesPagerManager.getInstance().appendFeeds(eventTag, list);
            }
        }

        @Override
        protected void prependHeaderData(FocusWithCard data) {
            // Replaces the whole dataset. A missing feed payload or missing cards are allowed and
            // give an empty feed list or no card row.
            FocusData focusData = data.focusData;
            List<BaseFeed> feeds = null;
            if(focusData != null) {
                feeds = focusData.feeds;
            }

            CardBean cardBean = data.cardBean;
            List<CardInfo> cardInfoList = null;
            if(cardBean != null){
                cardInfoList = cardBean.cards;
            }

            // Without a card row the grid keeps its top inset; with cards the row starts flush at
            // the top, so the padding is 0.
            if(null == cardInfoList || cardInfoList.size() == 0){
              //设置顶部padding
                recyclerView.setPadding(recyclerView.getPaddingLeft(),topPadding, recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
            }else{
                recyclerView.setPadding(recyclerView.getPaddingLeft(),0, recyclerView.getPaddingRight(),recyclerView.getPaddingBottom());
            }

            feedWithCard = new FeedWithCard(feeds,cardInfoList);
            notifyDataSetChanged();
            // The pager manager's list for this feed tag is replaced with the same feed list,
            // which may be null.
            WatchesPagerManager.getInstance().setFeeds(eventTag, feeds);
        }
    }

    public class FeedDataLoader implements RecyclerListViewWrapper.RefreshListener<FocusWithCard,FocusData> {
        /**
         * Paging cursor returned by the server. refresh clears it, and each successful page
         * advances it.
         */
        private String offset;
        /**
         * Remembers the last refresh's beginTransaction flag; loadMore reuses it as the
         * force-refresh flag for its page requests.
         */
        private boolean refreshing;
        protected String position;
        private String feedName;

        public FeedDataLoader(String position, String feedName) {
            this.position = position;
            this.feedName = feedName;
        }

        @Override
        public void loadMore(final RecyclerListViewWrapper.RefreshCallback<FocusWithCard,FocusData> callback) {
            ModelAdapterRequest request = createFeedRequest(offset);
            request.setListener(new ModelRequestListener<FocusData>() {
                @Override
                public void onAsyncResponse(FocusData object) {

                }

                @Override
                public void onFailure(HttpError error, int errorNo, String errorMsg,FocusData focusData) {
                    // A failed page is reported as unsuccessful with no more pages, passing along
                    // any data the failure carried.
                    if (callback != null) {
                        callback.onFooterResult(focusData, false, false);
                    }
                }
                @Override
                public void onResponse(FocusData object) {
                    if (callback != null) {
                        if (object == null) {
                            callback.onFooterResult(null, false, false);
                        } else {
                            // The offset advances only on a non-null response, so after a failure
                            // the next loadMore asks for the same page again.
                            offset = object.offset;
                            callback.onFooterResult(object, true, object.more);
                        }
                    }
                }
            });
            request.setForceRefresh(refreshing);
            HttpClient.addRequest(request);
        }

        protected ModelAdapterRequest createBannerRequest(){
            // Without a position there is no card request, and the request array in refresh then
            // holds null in slot 1.
            if (!TextUtils.isEmpty(position)) {
                ModelAdapterRequest modelAdapterRequest = new ModelAdapterRequest(HttpConstant.HOME.CARD_LIST);
                modelAdapterRequest.setParser(new CardBean.CardBeanParser());
                modelAdapterRequest.addGetParameter("position", position);
                return modelAdapterRequest;
            }
            return null;
        }

        protected ModelAdapterRequest createFeedRequest(String offset) {
            ModelAdapterRequest modelAdapterRequest = new ModelAdapterRequest(HttpConstant.FEED.FEED_LIST);
            modelAdapterRequest.setParser(new FocusData.FocusDataParser());
            // Fixed page size of 20. The first page omits the offset, so the server starts from
            // the beginning.
            modelAdapterRequest.addGetParameter("num", "20");
            modelAdapterRequest.addGetParameter("name", feedName);
            if (!TextUtils.isEmpty(offset)) {
                modelAdapterRequest.addGetParameter("offset", offset);
            }
            modelAdapterRequest.addGetParameter("privacy", "Y");
            return modelAdapterRequest;
        }

        @Override
        public void refresh(final RecyclerListViewWrapper.RefreshCallback<FocusWithCard,FocusData> callback, boolean beginTransaction) {
            // Resets paging so that the first page is requested again.
            offset = null;
            refreshing = beginTransaction;

            ModelAdapterRequest feedRequest = createFeedRequest(null);
            feedRequest.setForceRefresh(beginTransaction);
            feedRequest.setForceRefresh(beginTransaction);

            // The order of the array sets the order of the responses: index 0 is the feed page,
            // index 1 is the card data.
            ModelAdapterRequest[] requestArray = {feedRequest, createBannerRequest()};
            Class[] responseClasses = {FocusData.class,List.class};

            ConcurrentDataLoader loader = new ConcurrentDataLoader();
            loader.load(requestArray, responseClasses, new ConcurrentDataLoader.Callbacks() {
                @Override
                public void onLoaded(Object[] responses) {
                    if (callback == null) {
                        return;
                    }
                    boolean hasMore = false;
                    // An empty result reported by the loader fails the whole refresh, so the
                    // header callback gets null even if the other request succeeded.
                    if (responses == null || ConcurrentDataLoader.hasEmptyResult(responses)) {
                        callback.onHeaderResult(null, false, false);
                        return;
                    }
                    FocusData firstCallResponse = (FocusData) responses[0];

                    if (firstCallResponse != null) {
                        offset = firstCallResponse.offset;
                        hasMore = firstCallResponse.more;
                    }

                    CardBean cardBean = null;
                    // The card response is used only if it is a CardBean; otherwise the header
                    // carries null cards and no card row appears.
                    if(responses.length > 1 && responses[1] instanceof CardBean){
                        cardBean = (CardBean) responses[1];
                    }

                    FocusWithCard withCard = new FocusWithCard(firstCallResponse,cardBean);
                    callback.onHeaderResult(withCard, true, hasMore);
                }
            });
        }
    }

    /**
     * Feed list plus optional cards. The adapter's position space is one card row (if any cards
     * exist) followed by the feeds.
     */
    public static class FeedWithCard {
        public List<BaseFeed> feeds;

        public List<CardInfo> cards;

        public List<CardInfo> getCards() {
            return cards;
        }

        public FeedWithCard(List<BaseFeed> feeds,List<CardInfo> cards) {
            this.feeds = feeds;
            this.cards = cards;
        }

        /**
         * Ignores a null page and creates the list if none exists yet. The incoming list is run
         * through FeedBeanHelper.removeDuplicates against the current feeds before being appended.
         */
        public void appendFeeds(List<BaseFeed> more) {
            if (more == null) {
                return;
            }
            if (feeds == null) {
                feeds = new ArrayList<>();
            }
            FeedBeanHelper.removeDuplicates(feeds, more);
            // 直接添加到列表末尾
            feeds.addAll(more);
        }

        public int getCount() {
            // All cards collapse into a single row. For example, 3 cards and 20 feeds give a count
            // of 21.
            int count = hasCards() ? 1 : 0;
            if (feeds != null) {
                count += feeds.size();
            }
            return count;
        }

        public BaseFeed getFeed(int pos) {

            // Example: with cards, pos 5 reads feeds[4]. Callers must not pass the card row's
            // position 0, and feeds must be non-null.
            int realPos = hasCards() ? pos - 1 : pos;
            return feeds.get(realPos);
        }

        public boolean hasCards() {
            return !CollectionUtils.isEmpty(cards);
        }
    }
}
