/*
 * Lists contribution entries in the shared paged list, one row per entry of contribution.list. A
 * refresh stores the new bean and, when it carries club info, passes that info to a DataListener.
 * Later pages are appended to the stored bean's list, so they need a refresh to have stored a bean
 * first.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean;
import com.bralefen.knightgroup.bean.KnightGroupContribtionBean;
import com.bralefen.knightgroup.viewholder.KnightGroupContributionHolder;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.utils.StringUtilsLite;

public class KnightGroupContributionAdapter extends RecyclerListViewWrapper.RefreshAdapter<KnightGroupContribtionBean, KnightGroupContribtionBean> {
    protected KnightGroupContribtionBean contribution;
    protected static int VIEW_TYPE = 1010;
    private DataListener dataListener;

    public KnightGroupContributionAdapter(AdapterLoadingView.Listener listener, Context context, String tab, DataListener dataListener) {
        super(listener, context);
        this.dataListener = dataListener;
    }

    @Override
    protected void appendFooterData(KnightGroupContribtionBean data) {
        if (data != null && data.list != null) {
            int start = getDataCount();
            contribution.list.addAll(data.list);
            notifyItemRangeInserted(start, data.list.size());
        }
    }

    @Override
    protected void prependHeaderData(KnightGroupContribtionBean data) {
        // A null refresh keeps the previous bean, yet notifyDataSetChanged still runs and rows are
        // redrawn from the old data.
        if (data != null) {
            contribution = data;
        }
        if (data != null && data.clubInfo != null && dataListener != null) {
            dataListener.onClubInfo(data.clubInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        // Both null checks give 0, so the list can be laid out before the first load arrives.
        if (contribution == null) {
            return 0;
        }
        if (contribution.list == null) {
            return 0;
        }
        return contribution.list.size();
    }

    @Override
    public int getItemType(int i) {
        return VIEW_TYPE;
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int i) {
        if (i >= 0) {
            ((KnightGroupContributionHolder) holder).bind(contribution.list.get(i), i);
        }
    }

    @Override
    protected void bindFooter(AdapterLoadingView footer, boolean isEnd, boolean isError) {
        // Makes the footer visible each time it is bound and sets the shared no-more text on it.
        setShowFooter(true);
        footer.setNoMoreText(StringUtilsLite.getString(R.string.E0));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return KnightGroupContributionHolder.create(parent);
    }

    public interface DataListener {
        void onClubInfo(KnightGroupClubInfoBean clubInfoBean);
    }

}
