/*
 * Holds the ids and page size, 15 by default, for a comment-detail request.
 */
package com.bralefen.video.widget

data class CommentDetailRequestParam(val relate_id:String?,
                                     val first_id:String?,
                                     val num:Int?=15)
