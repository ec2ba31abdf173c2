package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem

/**
 * Reports a comment's deletion, replies, new total and favorite state to its listener.
 */
interface CommentDetailChangeAware {
    /**
     * @param deleted 是否删除
     * @param commentId 评论id
     * @param total 新的评论总数
     * @param totalFavorite 点赞数
     * @param favorite 是否点赞
     */
    fun onCommentDataChanged(deleted: Boolean, secondComments: List<FeedCommentItem>, commentId: String, total: Int, totalFavorite: Long, favorite: Boolean)
}
