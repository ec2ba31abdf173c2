package com.bralefen.main.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of the feed lists.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
