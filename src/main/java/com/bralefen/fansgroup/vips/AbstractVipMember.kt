package com.bralefen.fansgroup.vips

/**
 * One of the fans group's nine VIP seats: a seated member, an open seat or a locked one. name is
 * the seat's name, avatar the seated member's (none for an empty seat).
 */
abstract class AbstractVipMember(open val name: String, open val avatar: String?) {
    companion object {
        /** A seat position is 0 to 8. */
        @JvmStatic
        fun isValidPosition(position: Int): Boolean = position in 0 until 9
    }
}
