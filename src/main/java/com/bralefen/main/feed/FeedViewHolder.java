package com.bralefen.main.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of the feed lists (RecyclerListViewWrapper.RefreshAdapter and its adapters).
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {

    public FeedViewHolder(View itemView) {
        super(itemView);
    }
}
