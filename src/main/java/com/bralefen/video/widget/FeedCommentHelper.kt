/*
 * Declares one operation: show a feed's comments for a list position, given the RecyclerView, its
 * layout manager and a type string.
 */
package com.bralefen.video.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.bean.feed.BaseFocusFeed

interface FeedCommentHelper{

    fun showComments(
        feed: BaseFocusFeed,
        position: Int,
        mRecyclerView: RecyclerView,
        mLayoutManager: LinearLayoutManager,
        type: String
    )

}
