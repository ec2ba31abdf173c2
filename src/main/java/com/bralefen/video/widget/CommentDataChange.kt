/*
 * Bundles a comment's deletion flag, replies, id, totals and favorite state after a change.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem

data class CommentDataChange(
    val delete: Boolean,
    val commentSecond:List<FeedCommentItem>,
    val commentId: String,
    val total: Int,
    val totalFavorit: Long,
    val isFavorite: Boolean
)
