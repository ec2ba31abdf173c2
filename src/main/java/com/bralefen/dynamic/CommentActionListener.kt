/*
 * Callback contract for comment actions: adding or deleting a comment reports the comment or a
 * Failure, and favourite changes report an update or a Failure with its request.
 */
package com.bralefen.dynamic

import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.kotlin.Failure
import com.bralefen.video.widget.CommentFavoriteParam
import com.bralefen.video.widget.CommentFavoriteUpdate

interface CommentActionListener {
    fun onCommentAdded(item: FeedCommentItem?)
    fun onCommentFailed(failure: Failure)
    fun onCommentDeleted(item: FeedCommentItem?)
    fun onFavoriteUpdated(update: CommentFavoriteUpdate)
    fun onFavoriteFailed(failure: Failure, param: CommentFavoriteParam)
}
