package com.bralefen.knightgroup.fragment.anchor.search

/**
 * 搜索主播[KnightAnchorSearchPagerTabFragment]
 */
class AnchorSearch(avatar: String, name: String, added: Boolean, id: String) :
    SealedAnchorSearch(
        avatar,
        name,
        added,
        id,
    )
