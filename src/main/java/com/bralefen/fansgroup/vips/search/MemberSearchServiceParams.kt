/*
 * Contains only the fields of MemberSearchParams that the search service needs.
 */
package com.bralefen.fansgroup.vips.search

data class MemberSearchServiceParams(
    val token: String,
    val anchorId: String,
    val keyWord: String,
    val position: Int,
    val offset: String?
)
