package com.bralefen.me.picwall

internal fun List<PicWallItem>.joinItemIds(): String {
    // Items with a null itemId() are dropped; an empty list gives "".
    return this.mapNotNull { it.itemId() }.joinToString(",")
}

internal fun PicWallDynamicParams.toServiceParams(): PicWallDynamicServiceParams {
    val oldWall = this.oldWall.joinItemIds()
    val newWall = this.newWall.joinItemIds()
    // Sizes come from newWall only, with nulls dropped, so this list can be shorter than the id
    // list.
    val size = this.newWall.mapNotNull { it.size() }
    return PicWallDynamicServiceParams(oldWall, newWall, size)
}
