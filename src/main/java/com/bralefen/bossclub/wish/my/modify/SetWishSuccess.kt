package com.bralefen.bossclub.wish.my.modify

/**
 * The server took the anchor's new wish; the answer carries nothing else, so the type alone is the
 * result.
 */
object SetWishSuccess
