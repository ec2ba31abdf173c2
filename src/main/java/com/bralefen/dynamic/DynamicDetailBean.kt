/*
 * Holds the result of a detail load: the feed shown at the top, its first comments and the comment
 * total.
 */
package com.bralefen.dynamic

import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.feed.BaseFocusFeed

data class DynamicDetailBean(
    val focusBean: BaseFocusFeed?,
    val commentItems: List<FeedCommentItem>?,
    val total: Int
)
