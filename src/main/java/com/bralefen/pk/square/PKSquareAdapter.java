/*
 * Holds the PK square list as one raw displayItems list: a CardBean header at position 0, followed
 * by BaseFocusFeed grid cells. prependHeaderData rebuilds everything from a refresh result, and
 * appendFooterData adds a further page. Both keep the typed feeds list and the WatchesPagerManager
 * list stored under pageTag in step with the grid. getItemType, bindItem and createItemHolder rely
 * on this layout to choose and cast each row.
 */
package com.bralefen.pk.square;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.CardBean;
import com.bralefen.live.WatchesPagerManager;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedBeanHelper;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PKSquareAdapter extends RecyclerListViewWrapper.RefreshAdapter<PKSquareDataLoader.PkSquareDataWithCard, List<BaseFocusFeed>> {

    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_GRID = 2;
    /**
     * Position 0 is the header card and every later entry is a feed. getDataCount counts both.
     */
    public List displayItems = new ArrayList();
    private String pageTag;
    private final PKSquareGridView.Listener gridListener;
    /**
     * Feeds only, without the header. Later pages are checked against it for duplicates.
     */
    private List<BaseFocusFeed> feeds = new ArrayList<>();
    /**
     * Play count from the last refresh, shown in the header title. Reset to 0 when a refresh has
     * no square data.
     */
    public int playCount;

    public PKSquareAdapter(AdapterLoadingView.Listener listener, Context context, PKSquareGridView.Listener gridListener, String pageTag) {
        super(listener, context);
        this.gridListener = gridListener;
        this.pageTag = pageTag;
    }

    @Override
    protected void appendFooterData(List<BaseFocusFeed> baseFocusFeeds) {
        // A null or empty page changes nothing.
        if (CollectionUtils.isEmpty(baseFocusFeeds)) return;
        // Works on a copy, so removing duplicates leaves the caller's list untouched. Only what
        // remains in the copy is inserted.
        List<BaseFocusFeed> newFeeds = new ArrayList<>();
        newFeeds.addAll(baseFocusFeeds);
        FeedBeanHelper.removeDuplicates(feeds, newFeeds);
        // Because the header is counted too, this is the adapter position just after the last
        // feed. With a header and 40 feeds, 20 new ones go in at positions 41 to 60.
        int positionStart = getDataCount();
        int lengthToInsert = newFeeds.size();
        if (lengthToInsert > 0) {
            feeds.addAll(newFeeds);
            WatchesPagerManager.getInstance().addFeeds(pageTag, newFeeds);
            displayItems.addAll(newFeeds);
            notifyItemRangeInserted(positionStart, lengthToInsert);
        }
    }

    @Override
    protected void prependHeaderData(PKSquareDataLoader.PkSquareDataWithCard data) {
        // A null result keeps the current list as it is.
        if (data == null) {
            return;
        }
        displayItems.clear();
        CardBean cardBean = data.cardBean;
        // An empty CardBean stands in so that position 0 always holds a header, which getItemType
        // and bindItem assume.
        if (cardBean == null) {
            cardBean = new CardBean();
        }
        displayItems.add(cardBean);
        PKSquareData squareData = data.squareData;
        feeds.clear();
        playCount = 0;
        if (squareData != null) {
            playCount = squareData.play;
            List<BaseFocusFeed> focusFeedList = squareData.focusFeedList;
            if (focusFeedList != null) {
                feeds.addAll(focusFeedList);
            }
        }
        WatchesPagerManager.getInstance().setFeeds(pageTag, feeds);
        displayItems.addAll(feeds);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return displayItems.size();
    }

    @Override
    protected void bindItem(FeedViewHolder fixedViewHolder, int position) {
        View view = fixedViewHolder.itemView;
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_HEADER:
                CardBean cardBean = (CardBean) displayItems.get(position);
                ArrayList<CardInfo> cards = cardBean.cards;
                ((PKSquareHeaderView) view).bindCards(cards, playCount);
                break;
            case ITEM_TYPE_GRID:
                BaseFocusFeed feed = (BaseFocusFeed) displayItems.get(position);
                ((PKSquareGridView) view).bindFeed(feed);
                break;
        }
    }

    @Override
    public int getItemType(int position) {
        int type = ITEM_TYPE_GRID;
        // The type depends only on position, matching the layout built in prependHeaderData.
        if (position == 0) {
            type = ITEM_TYPE_HEADER;
        }
        return type;
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                view = new PKSquareHeaderView(context);
                break;
            // The listener is attached once per created cell. bindItem later only swaps the feed.
            case ITEM_TYPE_GRID:
                view = new PKSquareGridView(context);
                ((PKSquareGridView) view).setListener(gridListener);
                break;
        }
        return new FeedViewHolder(view);
    }
}
