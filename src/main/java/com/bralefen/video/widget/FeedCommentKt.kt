/*
 * Keeps only those new comments whose comment id does not already appear in the existing list,
 * using a set of the existing ids.
 */
package com.bralefen.video.widget

import com.bralefen.bean.comment.FeedCommentItem

fun mergeUniqueComments(
    existedComments: ArrayList<FeedCommentItem>,
    newList: List<FeedCommentItem>
): List<FeedCommentItem> {
    val existedIds = existedComments.mapTo(mutableSetOf(), FeedCommentItem::getComment_id)
    return newList.filter { it.comment_id !in existedIds }
}
