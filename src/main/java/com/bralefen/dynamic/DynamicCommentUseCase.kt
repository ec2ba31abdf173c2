/*
 * Runs the add, delete, favourite and unfavourite cases and sends each result to the single
 * registered CommentActionListener. Every case result is folded: the failure branch and the
 * success branch each map to one listener callback.
 */
package com.bralefen.dynamic

import com.bralefen.video.widget.AddCommentCase
import com.bralefen.video.widget.AddCommentRequestParam
import com.bralefen.video.widget.CommentFavoriteParam
import com.bralefen.video.widget.CommentFavoriteUpdate
import com.bralefen.video.widget.DeletaCommentCase
import com.bralefen.video.widget.DeleteCommentRequestParam
import com.bralefen.video.widget.FavoriteCommentCase
import com.bralefen.video.widget.UnFavoriteCommentCase

class DynamicCommentUseCase {

    /**
     * Null until setListener is called; results arriving before then are dropped silently.
     */
    private var listener: CommentActionListener? = null

    private val addCommentCase = AddCommentCase()
    private val deleteCommentCase = DeletaCommentCase()
    private val unFavoriteCommentCase = UnFavoriteCommentCase()
    private val favoriteCommentCase = FavoriteCommentCase()

    fun addComment(addCommentParam: AddCommentRequestParam) {
        addCommentCase.execute(addCommentParam) {
            // Left of the fold is the Failure and right is the added comment.
            it.fold({ listener?.onCommentFailed(it) }, { listener?.onCommentAdded(it) })
        }
    }

    fun deleteComment(deleteCommentParam: DeleteCommentRequestParam) {
        deleteCommentCase.execute(deleteCommentParam) {
            // Delete failures use the same onCommentFailed callback as add failures.
            it.fold({ listener?.onCommentFailed(it) }, { listener?.onCommentDeleted(it) })
        }
    }

    fun favoriteComment(favoriteParam: CommentFavoriteParam) {
        favoriteCommentCase.execute(favoriteParam) {
            // The failure branch hands back the original request so the caller can roll back. On
            // success the update carries true, the request's comment id and 1.
            it.fold(
                { listener?.onFavoriteFailed(it, favoriteParam) },
                { listener?.onFavoriteUpdated(CommentFavoriteUpdate(true, favoriteParam.comment_id, 1)) },
            )
        }
    }

    fun unFavoriteComment(favoriteParam: CommentFavoriteParam) {
        unFavoriteCommentCase.execute(favoriteParam) {
            // Same as favouriting, but the update carries false.
            it.fold(
                { listener?.onFavoriteFailed(it, favoriteParam) },
                { listener?.onFavoriteUpdated(CommentFavoriteUpdate(false, favoriteParam.comment_id, 1)) },
            )
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setListener(listener: CommentActionListener) {
        this.listener = listener
    }
}
