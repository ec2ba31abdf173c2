package com.bralefen.staggeredfeed.sub.feed.info

/**
 * The two party entries shown above a staggered list (kept as JSON under "party_play_with"): each
 * an icon and the page it opens.
 */
class PartyPlayWithInfo {
    var left: Entry? = null
    var right: Entry? = null

    class Entry {
        var icon: String? = null
        var url: String? = null
    }
}
