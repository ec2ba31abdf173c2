package com.bralefen.me.anchor.family.entity

/** The answer of /Clientanchor/submitAnchorSourceIdentity: the identity now on record. */
class AnchorPersonalBean {
    var identity: Int = 0
    var author_type: Int = 0
}
