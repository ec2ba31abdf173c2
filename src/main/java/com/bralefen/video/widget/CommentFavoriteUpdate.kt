/*
 * Describes a comment's new liked state and id, with type defaulting to 0.
 */
package com.bralefen.video.widget

data class CommentFavoriteUpdate(var isFavorite: Boolean, var comment_id: String?, val type:Int = 0)
