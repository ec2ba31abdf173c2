/*
 * Carries the shared anchor fields of SealedAnchorSearch plus a type and a live id. The two type
 * constants are what KnightAnchorSearchFragment passes to its two search tabs.
 */
package com.bralefen.knightgroup.fragment.anchor.search

/**
 * 搜索主播[KnightAnchorSearchPagerTabFragment]
 */
class AnchorSearchV2(
    val type: String,
    val liveId: String,
    avatar: String,
    name: String,
    added: Boolean,
    id: String
) : SealedAnchorSearch(
    avatar,
    name,
    added,
    id,
) {
    companion object {
        /**
         * 恋爱主播(作者)
         */
        const val TYPE_LOVE_AUCHOR_AUTHOR = "AUTHOR"

        /**
         * 恋爱房间主播(公开房间)
         */
        const val TYPE_LOVE_AUCHOR_ROOM = "PUBLIC_ROOM"
    }
}
