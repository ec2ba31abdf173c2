/*
 * Combines the search request fields with the current page's list and user ids.
 */
package com.bralefen.fansgroup.vips.search

data class MemberSearchParams(
    val token: String,
    val anchorId: String,
    val keyword: String,
    val position: Int,
    val offset: String?,

    val currentUid: String?,
    val currentList: List<SearchMember>,
    val myId: String?
)
