/*
 * Holder for recommend-follow items, shown in a RecommendProomView whose bind receives the feed
 * together with its adapter position.
 */
package com.bralefen.detail.refactor.livefeature.proom.collectionnew

import android.view.View
import android.view.ViewGroup
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView
import com.bralefen.main.feed.linear.RecommendFollowView

class RecommendViewHolder(private val view: View) : FocusRoomViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup, listener: FocusRoomAdapter.Listener?): RecommendViewHolder {
            return RecommendProomView(parent.context).apply {
                (listener as? RecommendFollowView.Listener)?.let {
                    setListener(it)
                }
            }.let { RecommendViewHolder(it) }
        }
    }

    /**
     * Does nothing if the view is not a RecommendProomView.
     */
    fun bind(recommendFeed: SealedFocusRoomItemFeed.RecommendFeed, position: Int) {
        (view as? RecommendProomView)?.bindFeed(recommendFeed.feed, position)
    }
}
