/*
 * Shows one member's place in the contribution ranking as a plain TextView row. bind keeps the
 * member's item and writes only the rank number as the row text.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.knightgroup.bean.KnightGroupContribtionBean;
import com.bralefen.main.feed.FeedViewHolder;

/**
 * One member's row in the group's contribution ranking: the rank is the position plus one.
 */
public class KnightGroupContributionHolder extends FeedViewHolder {
    private KnightGroupContribtionBean.Item item;

    public static KnightGroupContributionHolder create(ViewGroup parent) {
        return new KnightGroupContributionHolder(new TextView(parent.getContext()));
    }

    private KnightGroupContributionHolder(TextView itemView) {
        super(itemView);
    }

    /**
     * position counts from zero, so position 0 reads "1" and position 4 reads "5".
     */
    public void bind(KnightGroupContribtionBean.Item item, int position) {
        this.item = item;
        ((TextView) itemView).setText(String.valueOf(position + 1));
    }
}
