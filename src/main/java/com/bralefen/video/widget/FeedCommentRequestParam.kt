/*
 * Holds a comment request's pid and offset; an empty offset marks the first page, giving flag "1".
 */
package com.bralefen.video.widget

import android.text.TextUtils

data class FeedCommentRequestParam(
    val pid: String,
    val offset: String = "0"
) {
    fun getFirstPageFlag(): String {
        return if (TextUtils.isEmpty(offset)) "1" else "0"
    }
}
