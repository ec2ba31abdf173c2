/*
 * Pages card records into the shared list, one row per record in cardRecord.list. A refresh
 * replaces the whole bean and reports its errno to an EmptyErrorListener. Later pages are appended
 * to that bean's list, so a refresh must have delivered a bean before appendFooterData runs.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightCardRecord;
import com.bralefen.knightgroup.viewholder.KnightCardRecordListViewHolder;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.StringUtilsLite;

public class KnightGroupCardRecordAdapter extends RecyclerListViewWrapper.RefreshAdapter<KnightCardRecord, KnightCardRecord> {
    private EmptyErrorListener emptyErrorListener;
    protected static int TOP_VIEW_TYPE = 1000;
    protected static int ITEM_VIEW_TYPE = 1010;
    /**
     * Holds the latest refresh result. Later pages are added to its list in place.
     */
    private KnightCardRecord cardRecord;

    public KnightGroupCardRecordAdapter(AdapterLoadingView.Listener listener, EmptyErrorListener emptyListener, Context context) {
        super(listener, context);
        emptyErrorListener = emptyListener;
    }

    @Override
    protected void appendFooterData(KnightCardRecord data) {
        if (data != null && data.list != null) {
            // start is the row count before the append, so the inserted range covers exactly the
            // new records.
            int start = getDataCount();
            cardRecord.list.addAll(data.list);
            notifyItemRangeInserted(start, data.list.size());
        }
    }

    @Override
    protected void prependHeaderData(KnightCardRecord data) {
        if (data != null) {
            cardRecord = data;
            notifyDataSetChanged();
        }
        // Reports errno on every non-null refresh, successful ones included, leaving it to the
        // listener to tell empty or error apart.
        if (emptyErrorListener != null && data != null) {
            emptyErrorListener.onError(data.errno);
        }
    }

    @Override
    public int getDataCount() {
        if (cardRecord != null && cardRecord.list != null) {
            return cardRecord.list.size();
        }
        return 0;
    }

    /**
     * createItemHolder ignores the type and builds the same record holder for both values.
     */
    @Override
    public int getItemType(int i) {
        if (i == 0) {
            return TOP_VIEW_TYPE;
        }
        return ITEM_VIEW_TYPE;
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int i) {
        // Position i maps straight to cardRecord.list, with no header row ahead of the records.
        if (i >= 0) {
            ((KnightCardRecordListViewHolder) holder).bind(cardRecord.list.get(i));
        }
    }

    @Override
    protected void bindFooter(AdapterLoadingView footer, boolean isEnd, boolean isError) {
        footer.setNoMoreText(StringUtilsLite.getString(R.string.E0));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return KnightCardRecordListViewHolder.create(parent, false);
    }

    public interface EmptyErrorListener {
        void onError(int errno);
    }
}
