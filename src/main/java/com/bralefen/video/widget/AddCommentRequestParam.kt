/*
 * Carries the form values that AddCommentCase posts for a new comment; extend is the only field
 * that cannot be null.
 */
package com.bralefen.video.widget

data class AddCommentRequestParam(val relate_id:String?,
                                  val first_id:String?,
                                  val second_id:String?,
                                  val comment_type:String?,
                                  val extend:String,
                                  val content:String?,
                                  val type:String?)
