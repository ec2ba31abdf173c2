package com.bralefen.knightgroup.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.main.feed.FeedViewHolder;

/**
 * The head row of the applications list: how many applications wait for approval.
 */
public class KnightGroupApplyTopViewHolder extends FeedViewHolder {

    public static KnightGroupApplyTopViewHolder create(ViewGroup parent) {
        return new KnightGroupApplyTopViewHolder(new TextView(parent.getContext()));
    }

    private KnightGroupApplyTopViewHolder(TextView itemView) {
        super(itemView);
    }

    public void bind(String text) {
        ((TextView) itemView).setText(text);
    }
}
