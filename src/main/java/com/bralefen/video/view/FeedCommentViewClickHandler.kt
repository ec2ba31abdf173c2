/*
 * Handles comment events for FeedCommentView: a long press opens a CommentReportPopupMenu for the
 * comment and relate id, while taps and favourite changes are ignored.
 */
package com.bralefen.video.view

import android.content.Context
import com.bralefen.bean.comment.FeedCommentItem

class FeedCommentViewClickHandler(private val context: Context) : FeedCommentView.OnFeedCommentClickListener {
    override fun onCommentLongPress(feedCommentItem: FeedCommentItem, relateId: String?): Boolean {
        val menu = CommentReportPopupMenu()
        menu.setRelateId(relateId)
        menu.setCommentId(feedCommentItem.comment_id)
        menu.show(context)
        // Returning true consumes the long press.
        return true
    }

    override fun onCommentClick(feedCommentItem: FeedCommentItem) {}

    override fun onFavoriteChanged(feedCommentItem: FeedCommentItem, favorite: Boolean) {
    }
}
