/*
 * Wraps an author ID as request parameters, putting it under the "author" key when constructed.
 */
package com.bralefen.fansgroup.tasks.usecase

import com.bralefen.kotlin.Params

data class AuthorGroupParams(
    val authorId:String
) : Params() {
    init {
        params.put("author",authorId)
    }
}
