/*
 * Holds the ids and favorite count that FavoriteCommentCase sends as query parameters.
 */
package com.bralefen.video.widget

data class CommentFavoriteParam(
        /**
         * 点赞关联id
         */
        var relate_id: String?,
        /**
         * 评论id
         */
        var comment_id: String?,
        var favorite_count: Long)
