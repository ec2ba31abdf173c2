/*
 * Feeds paged KnightApplyBean items to the shared refreshable list, with a summary row at position
 * 0 that shows the pending-approval count. prependHeaderData rebuilds the list on each refresh and
 * inserts an empty placeholder item to reserve position 0. appendFooterData adds later pages after
 * it. waitApproveCount is shared by both loaders and the top-row binder, and a change between zero
 * and non-zero posts a bus event.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.knightgroup.R;
import com.bralefen.knightgroup.bean.KnightApplyBean;
import com.bralefen.knightgroup.bean.event.RefreshKnightGroupBelongsChangeBean;
import com.bralefen.knightgroup.viewholder.KnightGroupApplyHolder;
import com.bralefen.knightgroup.viewholder.KnightGroupApplyTopViewHolder;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtilsLite;

import java.util.ArrayList;
import java.util.List;

public class KnightGroupApplyAdapter extends RecyclerListViewWrapper.RefreshAdapter<KnightApplyBean, KnightApplyBean> {

    protected List<KnightApplyBean.Item> items = new ArrayList<>();
    protected static int TOP_VIEW_TYPE = 1000;
    protected static int ITEM_VIEW_TYPE = 1010;
    /**
     * The last count seen, compared with the next refresh's count. Example: 0 then 3 posts
     * RefreshKnightGroupBelongsChangeBean, 3 then 5 does not, and 4 then 0 does.
     */
    private int waitApproveCount;

    public KnightGroupApplyAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    @Override
    protected void appendFooterData(KnightApplyBean data) {
        // Pages whose list is null or empty are ignored and leave the count untouched. start is
        // the old size, which already includes the placeholder, so new rows land right after the
        // current ones.
        if (data != null && data.list != null && data.list.size() > 0) {
            waitApproveCount = data.waitApproveCount;
            int start = getDataCount();
            items.addAll(data.list);
            notifyItemRangeInserted(start, data.list.size());
        }
    }

    @Override
    protected void prependHeaderData(KnightApplyBean data) {
        // Cleared before the data check, so a refresh with no entries empties the list and adds no
        // placeholder.
        items.clear();
        if (data != null && data.list != null && data.list.size() > 0) {
            if ((waitApproveCount == 0 && data.waitApproveCount > 0) || (waitApproveCount > 0 && data.waitApproveCount == 0)) {
                //待审核数在0与非0之间变化时，通知所属页刷新
                EventBusManager.getInstance().getEventBus().post(new RefreshKnightGroupBelongsChangeBean());
            }
            waitApproveCount = data.waitApproveCount;
            //放个空数据进去，判断getItemType的时候，0返回顶部类型
            items.add(new KnightApplyBean.Item());
            items.addAll(data.list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    /**
     * Position 0 is the summary row only because prependHeaderData put the placeholder there.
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
        if (i == 0) {
            // The text uses the stored count, not the placeholder item. Rows from 1 on read items
            // at the same index, because the placeholder shifts the real entries by one.
            String text = StringUtilsLite.getString(R.string.i, String.valueOf(waitApproveCount));
            ((KnightGroupApplyTopViewHolder) holder).bind(text);
        } else if (i > 0) {
            ((KnightGroupApplyHolder) holder).bind(items.get(i), i);
        }
    }

    @Override
    protected void bindFooter(AdapterLoadingView footer, boolean isEnd, boolean isError) {
        footer.setNoMoreText(StringUtilsLite.getString(R.string.F0));
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_VIEW_TYPE) {
            return KnightGroupApplyTopViewHolder.create(parent);
        } else {
            return KnightGroupApplyHolder.create(parent);
        }
    }
}
