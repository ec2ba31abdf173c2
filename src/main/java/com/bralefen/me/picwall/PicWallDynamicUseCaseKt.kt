package com.bralefen.me.picwall

internal fun List<PicWallItem>.joinItemIds(): String {
    // Items without an image url (the placeholders) are dropped; an empty list gives "".
    return this.mapNotNull { it.url }.joinToString(",")
}

internal fun PicWallDynamicParams.toServiceParams(): PicWallDynamicServiceParams {
    val oldWall = this.getOldWall().joinItemIds()
    val newWall = this.getNewWall().joinItemIds()
    // Sizes come from newWall only, with nulls dropped, so this list can be shorter than the id
    // list.
    val size = this.getNewWall().mapNotNull { it.sizeMap }
    return PicWallDynamicServiceParams(oldWall, newWall, size)
}
