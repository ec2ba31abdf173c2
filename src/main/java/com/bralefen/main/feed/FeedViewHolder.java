package com.bralefen.main.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of the feed lists.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    /** The name of the list the holder shows a row of (null when not told). */
    protected String tag;

    public FeedViewHolder(View itemView) {
        super(itemView);
    }

    public FeedViewHolder(View itemView, String tag) {
        super(itemView);
        this.tag = tag;
    }
}
