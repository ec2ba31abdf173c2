package com.bralefen.knightgroup.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.knightgroup.bean.KnightApplyBean;
import com.bralefen.main.feed.FeedViewHolder;

/**
 * One application to join the knight group; position is its row in the list (the head row is 0).
 */
public class KnightGroupApplyHolder extends FeedViewHolder {
    private KnightApplyBean.Item item;

    public static KnightGroupApplyHolder create(ViewGroup parent) {
        return new KnightGroupApplyHolder(new TextView(parent.getContext()));
    }

    private KnightGroupApplyHolder(TextView itemView) {
        super(itemView);
    }

    public void bind(KnightApplyBean.Item item, int position) {
        this.item = item;
    }
}
