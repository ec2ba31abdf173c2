/*
 * Holds the anchor search hits, split into author entries and public-room entries.
 */
package com.bralefen.knightgroup.fragment.anchor.search

data class KnightLoveAnchorSearchResult(
    val authorList: List<SealedAnchorSearch>,
    val publicRoomList: List<SealedAnchorSearch>
)
