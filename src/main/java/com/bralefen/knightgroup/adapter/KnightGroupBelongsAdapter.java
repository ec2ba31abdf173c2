/*
 * Shows one group's page as a short fixed list: a header row at position 0, then up to two task
 * rows for club tasks and personal tasks. The whole page arrives in one prependHeaderData call;
 * appendFooterData ignores later pages, and refreshData keeps the footer hidden. After each
 * refresh the data also goes to a BottomViewListener when one was given. The header holder is kept
 * from its last bind so refreshHeader can redraw it without a reload.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.knightgroup.bean.KnightBelongBean;
import com.bralefen.knightgroup.viewholder.KnightBelongsHeadViewHolder;
import com.bralefen.knightgroup.viewholder.KnightTaskHolder;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;

public class KnightGroupBelongsAdapter extends RecyclerListViewWrapper.RefreshAdapter<KnightBelongBean, KnightBelongBean> {

    /**
     * Starts as an empty bean, so getDataCount returns 0 until data with clubInfo arrives. A null
     * refresh keeps the previous page.
     */
    protected KnightBelongBean belongData = new KnightBelongBean();
    protected static int TOP_VIEW_TYPE = 1000;
    protected static int TASK_VIEW_TYPE = 2000;
    private BottomViewListener bottomListener;
    /**
     * Set on each task holder just before bind, so a change takes effect at the next bind.
     */
    private String tag;
    /**
     * Only read when the header holder is created, so a later setRank reaches only headers created
     * after it.
     */
    private int rank;
    KnightBelongsHeadViewHolder itemTopViewHolder;

    public KnightGroupBelongsAdapter(AdapterLoadingView.Listener listener, Context context, BottomViewListener footListener) {
        super(listener, context);
        bottomListener = footListener;
    }

    private void refreshData() {
        setShowFooter(false);
    }

    @Override
    protected void appendFooterData(KnightBelongBean data) {
    }

    @Override
    protected void prependHeaderData(KnightBelongBean data) {
        if (data != null) {
            belongData = data;
            refreshData();
            notifyDataSetChanged();
        }
        // With no listener the method stops here. Callbacks only fire for non-null data, after the
        // list has been notified.
        if (bottomListener == null) {
            return;
        }
        if (bottomListener != null && data != null) {
            bottomListener.onDataLoaded(data);
        }

        if (data != null && data.errno == 1308) {
            bottomListener.onSpecialError();
        }
    }

    public void refreshHeader() {
        if (itemTopViewHolder != null) {
            itemTopViewHolder.refresh();
        }
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Example: 2 club tasks and no personal tasks give 2. Both lists non-empty give 3. Both empty
     * give 1, just the header. With only personal tasks, count stays 1 and then becomes 2, and
     * bindItem shows them at position 1.
     */
    @Override
    public int getDataCount() {
        if (belongData == null || belongData.clubInfo == null) {
            return 0;
        }
        //头+ 贡献（个人总任务、公会总任务）
        int count = 1;
        //如果有任务
        if ((belongData.clubTaskList != null && belongData.clubTaskList.size() != 0)
                || (belongData.personTaskList != null && belongData.personTaskList.size() != 0)) {
            if (belongData.clubTaskList != null && belongData.clubTaskList.size() > 0) {
                count = 2;
            }
            if (belongData.personTaskList != null && belongData.personTaskList.size() > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemType(int i) {
        if (i == 0) {
            return TOP_VIEW_TYPE;
        }
        return TASK_VIEW_TYPE;
    }

    @Override
    protected void bindItem(FeedViewHolder holder, int i) {
        switch (i) {
            case 0:
                // Kept so refreshHeader can reach the header holder bound most recently.
                itemTopViewHolder = (KnightBelongsHeadViewHolder) holder;
                itemTopViewHolder.bind(belongData);
                break;
            // Position 1 binds clubTaskList (or personTaskList when there are no club tasks) and
            // position 2 binds personTaskList, each with the tag set before bind.
            case 1:
                KnightTaskHolder taskHolder1 = (KnightTaskHolder) holder;
                taskHolder1.setTag(tag);
                if (belongData.clubTaskList == null || belongData.clubTaskList.size() == 0) {
                    taskHolder1.bind(20, belongData.personTaskList);
                } else {
                    taskHolder1.bind(10, belongData.clubTaskList);
                }
                break;
            case 2:
                KnightTaskHolder taskHolder2 = (KnightTaskHolder) holder;
                taskHolder2.setTag(tag);
                taskHolder2.bind(20, belongData.personTaskList);
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindFooter(AdapterLoadingView footer, boolean isEnd, boolean isError) {
        // Every footer bind hides the footer again.
        refreshData();
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_VIEW_TYPE) {
            // The current belongData and rank are taken at creation time, along with an empty
            // string.
            return KnightBelongsHeadViewHolder.create(parent, "", belongData, rank);
        } else {
            return KnightTaskHolder.create(parent);
        }
    }

    //底部视图的回调
    public interface BottomViewListener {
        void onDataLoaded(KnightBelongBean data);

        //errno 为 1308 时回调
        void onSpecialError();
    }
}
