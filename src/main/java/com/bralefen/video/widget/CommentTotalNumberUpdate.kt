/*
 * Carries a comment total as a single immutable Int count.
 */
package com.bralefen.video.widget

data class CommentTotalNumberUpdate( val count: Int)
