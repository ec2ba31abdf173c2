package com.bralefen.video.view

import com.bralefen.bean.comment.FeedCommentItem

/**
 * What a comment list's host does with its comment rows (FeedCommentView): a long press, a tap on
 * the comment and its like button arrive here under the host's own names; a tap on a comment's
 * replies (onReplyClick) opens the comment's page unless the host answers it itself.
 */
interface CommentListener : FeedCommentView.OnFeedCommentClickListener, FeedCommentView.OnFeedCommentReplyClickListener {

    /** A long press on a comment; true when the host took it. */
    fun handleCommentClick(feedCommentItem: FeedCommentItem, feedId: String?): Boolean

    /** The like button was switched. */
    fun onLikeClick(feedCommentItem: FeedCommentItem, isLiked: Boolean)

    /** A tap on the comment itself: answer it, or its own menu. */
    fun onCommentReply(feedCommentItem: FeedCommentItem)

    /** Opens the page of one comment with its replies. */
    fun dispatchToCommentDetail(
        comment: FeedCommentItem,
        relateId: String?,
        firstId: String?,
        secondId: String?,
        commentType: String?,
        extend: String?,
        content: String?,
        time: Long,
        flag: Boolean,
        feedId: String?,
        feedType: String?,
        feedAuthorId: String?,
    )

    override fun onCommentLongPress(feedCommentItem: FeedCommentItem, relateId: String?): Boolean =
        handleCommentClick(feedCommentItem, relateId)

    override fun onCommentClick(feedCommentItem: FeedCommentItem) = onCommentReply(feedCommentItem)

    override fun onFavoriteChanged(feedCommentItem: FeedCommentItem, favorite: Boolean) =
        onLikeClick(feedCommentItem, favorite)

    /** A tap on a comment's replies opens that comment's page (the comment id as its first id). */
    override fun onReplyClick(
        commentOne: FeedCommentItem, commentId: String?, feedId: String?, targetUserId: String?,
        targetUserName: String?, newsTargetAvatar: String?, newsComment: String?, favorite: Long,
        isfavorite: Boolean, addtime: String?, commentType: String?, extend: String?
    ) = dispatchToCommentDetail(
        commentOne, null, commentId, null, commentType, extend, newsComment, 0L, false, null, null, null
    )
}
