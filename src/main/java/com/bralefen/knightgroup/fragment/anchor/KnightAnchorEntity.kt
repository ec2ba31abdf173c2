package com.bralefen.knightgroup.fragment.anchor

/**
 * One of the user's favourite anchors as the sync sends it: the kind of pick (AUTHOR or
 * PUBLIC_ROOM, empty for a free slot) and the anchor's uid.
 */
data class KnightAnchorEntity(val type: String, val id: String)
