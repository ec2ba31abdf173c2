/*
 * Value holder for an old and a new wall list. Both lists take part in equality, hashing and
 * toString in order, so two params are equal when both lists hold equal items in the same order,
 * judged by each item's own equals.
 */
package com.bralefen.me.picwall

class PicWallDynamicParams(private val oldWall: List<PicWallItem>, private val newWall: List<PicWallItem>) {

    fun getNewWall(): List<PicWallItem> {
        return newWall
    }

    fun getOldWall(): List<PicWallItem> {
        return oldWall
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PicWallDynamicParams) return false

        if (oldWall != other.oldWall) return false
        if (newWall != other.newWall) return false

        return true
    }

    override fun hashCode(): Int {
        var result = oldWall.hashCode()
        result = 31 * result + newWall.hashCode()
        return result
    }

    override fun toString(): String {
        return "PicWallDynamicParams(oldWall=$oldWall, newWall=$newWall)"
    }
}
