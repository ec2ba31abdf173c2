package com.bralefen.nearby.explore.entity

/**
 * One page of the nearby discovery list: the layout of its rows, the title over the lives, the
 * sections and the offset of the next page.
 */
class NearbyDiscoveryEntity {
    var layout: List<String>? = null
    var title: String = ""
    var feeds: NearbyFeedsEntity? = null
    var offset: String = ""

    /** A further page follows when the small-lives section says so. */
    fun more(): Boolean = feeds?.small?.more ?: false

    /** Removes the feeds of authors already shown (ids), so a later page repeats none of them. */
    fun wash(ids: List<String>) {
        feeds?.wash(ids.toHashSet())
    }
}
