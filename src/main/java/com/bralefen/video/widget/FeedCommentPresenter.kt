/*
 * Presenter for a feed's comment list. It loads pages of comments through one shared get-comment
 * use case and sends the results either to a list wrapper's refresh callback or to the attached
 * view. Add, delete, favorite and unfavorite requests each go to their own use case, and the
 * outcome is reported to the view. loadComments sets feedId, and refresh and loadMore send an
 * empty id until it has run. Results that arrive before attachView are dropped by the safe calls.
 */
package com.bralefen.video.widget

import android.util.Log
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.main.feed.RecyclerListViewWrapper

class FeedCommentPresenter : RecyclerListViewWrapper.RefreshListener<List<FeedCommentItem>, List<FeedCommentItem>>, FeedCommentContract.Presenter {
    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?, force: Boolean) {
        val param = FeedCommentRequestParam(feedId ?: "")
        // Resetting the shared use case's offset to "0" makes refresh start again from the first
        // page; loadComments does the same.
        getCommentUseCase.offset = "0"
        getCommentUseCase.execute(param) {
            // A failure reports a null list, success false and no more pages; success passes
            // comments_first and the response's more flag.
            it.fold({
                callback?.onHeaderResult(null, false, false)
            }, {
                callback?.onHeaderResult(it.comments_first, true, it.more)
            })
        }
    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?) {
        // Unlike refresh, this leaves the offset as it is and sends lastCommentId as a cursor, or
        // "" when it is null.
        val param = FeedCommentRequestParam(feedId ?: "", lastCommentId ?: "")
        getCommentUseCase.execute(param) {
            it.fold({
                callback?.onFooterResult(null, false, false)
            }, {
                callback?.onFooterResult(it.comments_first, true, it.more)
            })
        }
    }

    override fun attachView(v: FeedCommentContract.View) {
        view = v
    }

    /**
     * The use cases are created once per presenter, so the offset set on the get use case persists
     * across refresh, loadMore and loadComments.
     */
    private val getCommentUseCase = GetFeedCommentUseCase()
    private val addCommentUseCase = AddCommentCase()
    private val deleteCommentUseCase = DeletaCommentCase()
    private val unFavoriteCommentUseCase = UnFavoriteCommentCase()
    private val favoriteCommentUseCase = FavoriteCommentCase()

    private var feedId: String? = null
    private var lastCommentId: String? = null//刷新场景下，这个不改变
    private var view: FeedCommentContract.View? = null

    private fun setFeedId(value: String) {
        Log.d("feedId", "value $value")
        feedId = value
    }

    override fun loadComments(feedId: String, force: Boolean) {
        // Stores the id so later refresh and loadMore calls query the same feed.
        setFeedId(feedId)
        val param = FeedCommentRequestParam(feedId)
        getCommentUseCase.offset = "0"
        getCommentUseCase.execute(param) {
            // On failure the view only gets a failed refresh. On success it first receives the
            // whole response, then the list update.
            it.fold({ error ->
                view?.onCommentsRefreshed(null, false, false)
            }, { r ->
                view?.onCommentsLoaded(r)
                view?.onCommentsRefreshed(r.comments_first, true, r.more)
            })
        }
    }

    override fun addComment(addCommentParam: AddCommentRequestParam) {
        addCommentUseCase.execute(addCommentParam) {
            it.fold({ error ->
                view?.onRequestFailed(error)
            }, { r ->
                view?.onCommentAdded(r)
            })
        }
    }

    override fun deleteComment(deleteCommentParam: DeleteCommentRequestParam) {
        deleteCommentUseCase.execute(deleteCommentParam) {
            it.fold({ error ->
                view?.onRequestFailed(error)
            }, { r ->
                view?.onCommentDeleted(r)
            })
        }
    }

    override fun unfavorite(favoriteParam: CommentFavoriteParam) {
        unFavoriteCommentUseCase.execute(favoriteParam) {
            it.fold({ error ->
                view?.onFavoriteFailed(error, favoriteParam)
            }, { r ->
                view?.onFavoriteUpdated(CommentFavoriteUpdate(false, favoriteParam.comment_id, 1))
            })
        }
    }

    override fun favorite(favoriteParam: CommentFavoriteParam) {
        favoriteCommentUseCase.execute(favoriteParam) {
            it.fold({ error ->
                view?.onFavoriteFailed(error, favoriteParam)
            }, { r ->
                view?.onFavoriteUpdated(CommentFavoriteUpdate(true, favoriteParam.comment_id, 1))
            })
        }
    }
}
