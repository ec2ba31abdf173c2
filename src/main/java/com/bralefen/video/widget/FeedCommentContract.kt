/*
 * Pairs a comment-list view with its presenter. After attachView, the presenter loads, adds,
 * deletes, likes and unlikes comments from request parameter objects. It reports each outcome
 * through the matching view callback, and failures arrive as a Failure.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.kotlin.Failure

interface FeedCommentContract {
    interface View {
        fun onCommentsLoaded(list: FeedCommentItemList)

        fun onCommentsRefreshed(list: List<FeedCommentItem>?, nextSeq: Boolean, fromCommentManager: Boolean): Unit

        fun onCommentAdded(item: FeedCommentItem?)

        fun onCommentDeleted(item: FeedCommentItem?)

        fun onRequestFailed(failure: Failure)

        fun onFavoriteUpdated(update: CommentFavoriteUpdate)

        /**
         * The like parameter comes back with the failure, identifying which request failed.
         */
        fun onFavoriteFailed(failure: Failure, commentId: CommentFavoriteParam)
    }

    interface Presenter {
        fun attachView(view: View)

        fun loadComments(relateId: String, isRefresh: Boolean)

        fun addComment(commentId: AddCommentRequestParam)

        fun deleteComment(commentId: DeleteCommentRequestParam)

        fun favorite(param: CommentFavoriteParam)

        fun unfavorite(param: CommentFavoriteParam)
    }
}
