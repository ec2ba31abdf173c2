/*
 * Holds the two nullable ids DeletaCommentCase posts to delete a comment.
 */
package com.bralefen.video.widget

data class DeleteCommentRequestParam(
        /**
         * 关联id
         */
        var relate_id: String?,
        /**
         * 评论id
         */
        var comment_id: String?)
