/*
 * Holds one knight card record for a feed row that shows it as a bare TextView.
 */
package com.bralefen.knightgroup.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.knightgroup.bean.KnightCardRecord;
import com.bralefen.main.feed.FeedViewHolder;

/**
 * One of the user's knight card records.
 */
public class KnightCardRecordListViewHolder extends FeedViewHolder {
    private KnightCardRecord.Item item;

    /**
     * When attach is true the new view is added to parent at once. A view can have only one
     * parent, so a list that adds rows itself must pass false.
     */
    public static KnightCardRecordListViewHolder create(ViewGroup parent, boolean attach) {
        TextView view = new TextView(parent.getContext());
        if (attach) {
            parent.addView(view);
        }
        return new KnightCardRecordListViewHolder(view);
    }

    private KnightCardRecordListViewHolder(TextView itemView) {
        super(itemView);
    }

    public void bind(KnightCardRecord.Item item) {
        this.item = item;
    }
}
