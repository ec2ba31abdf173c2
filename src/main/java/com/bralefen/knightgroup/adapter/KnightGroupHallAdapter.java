/*
 * Shows a group hall as a fixed set of sections, one GroupHallBase item per row, rebuilt whole on
 * each refresh. For positions 0 to 3 the view type is the position, and createItemHolder maps
 * those types to the befall, hot news, team and rank holders in that order. So the order of the
 * list decides which holder each item gets. bindItem then checks that the item's class matches its
 * holder and binds null when it does not.
 */
package com.bralefen.knightgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.knightgroup.bean.GroupHallBase;
import com.bralefen.knightgroup.bean.GroupHallBefall;
import com.bralefen.knightgroup.bean.GroupHallNews;
import com.bralefen.knightgroup.bean.GroupHallRank;
import com.bralefen.knightgroup.bean.GroupHallTeam;
import com.bralefen.knightgroup.viewholder.GroupHallBefallHolder;
import com.bralefen.knightgroup.viewholder.GroupHallHotNewsHolder;
import com.bralefen.knightgroup.viewholder.GroupHallRankHolder;
import com.bralefen.knightgroup.viewholder.GroupHallTeamHolder;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class KnightGroupHallAdapter extends RecyclerListViewWrapper.RefreshAdapter<List<GroupHallBase>, List<GroupHallBase>> {

    protected List<GroupHallBase> items = new ArrayList<>();

    /**
     * Handed to every holder when it is created.
     */
    private String groupId;

    public KnightGroupHallAdapter(AdapterLoadingView.Listener listener, Context context, String id) {
        super(listener, context);
        groupId = id;
    }

    @Override
    protected void appendFooterData(List<GroupHallBase> data) {

    }

    @Override
    protected void prependHeaderData(List<GroupHallBase> data) {
        // Replaces all rows. data must not be null, as addAll is called on it directly.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    /**
     * Example: a GroupHallTeam at position 0 lands in a GroupHallBefallHolder, so that holder is
     * bound with null.
     */
    @Override
    protected void bindItem(FeedViewHolder holder, int i) {
        GroupHallBase item = items.get(i);
        if (holder instanceof GroupHallBefallHolder) {
            if (item instanceof GroupHallBefall) {
                ((GroupHallBefallHolder) holder).bind((GroupHallBefall) item);
            } else {
                ((GroupHallBefallHolder) holder).bind(null);
            }
        } else if (holder instanceof GroupHallHotNewsHolder) {
            if (item instanceof GroupHallNews) {
                ((GroupHallHotNewsHolder) holder).bind((GroupHallNews) item);
            } else {
                ((GroupHallHotNewsHolder) holder).bind(null);
            }
        } else if (holder instanceof GroupHallTeamHolder) {
            if (item instanceof GroupHallTeam) {
                ((GroupHallTeamHolder) holder).bind((GroupHallTeam) item);
            } else {
                ((GroupHallTeamHolder) holder).bind(null);
            }
        } else if (holder instanceof GroupHallRankHolder) {
            if (item instanceof GroupHallRank) {
                ((GroupHallRankHolder) holder).bind((GroupHallRank) item);
            } else {
                ((GroupHallRankHolder) holder).bind(null);
            }
        }
    }

    @Override
    protected void bindFooter(AdapterLoadingView footer, boolean isEnd, boolean isError) {
        onEmptyLoad();
    }

    @Override
    protected FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return GroupHallBefallHolder.create(parent, groupId);
            case 1:
                return GroupHallHotNewsHolder.create(parent, groupId);
            case 2:
                return GroupHallTeamHolder.create(parent, groupId);
            case 3:
                return GroupHallRankHolder.create(parent, groupId);
            // Type -1, used for positions from 4 on, falls back to a befall holder.
            default:
                return GroupHallBefallHolder.create(parent, groupId);
        }
    }

    @Override
    public int getItemType(int i) {
        // Position doubles as the view type: 0 befall, 1 hot news, 2 team, 3 rank. Any later
        // position gets -1.
        if (i == 0) {
            return 0;
        }
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        if (i == 3) {
            return 3;
        }
        return -1;
    }

    private void onEmptyLoad() {

    }


}
