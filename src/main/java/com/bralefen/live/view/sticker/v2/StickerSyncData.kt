package com.bralefen.live.view.sticker.v2

import android.graphics.RectF

/**
 * The stickers the anchor has put on the live picture, as the room's sync ("live_sticker")
 * carries them. Each position is a fraction of the video picture (0..1 on each side).
 */
class StickerSyncData {
    var sticker_info: StickerInfo? = null

    class StickerInfo {
        var list: ArrayList<StickerSyncItemData>? = null

        override fun toString(): String = "StickerInfo(list=$list)"
    }

    /** One sticker; two items are the same sticker when their unique_id is, wherever they stand. */
    class StickerSyncItemData {
        var unique_id: String? = null
        var texiao_id: String? = null
        @JvmField
        var fenlei_id: Int = 0
        var image: String? = null
        @JvmField
        var text: String? = null
        @JvmField
        var position: RectF? = null

        override fun equals(other: Any?): Boolean =
            this === other || other is StickerSyncItemData && unique_id != null && unique_id == other.unique_id

        override fun hashCode(): Int = unique_id?.hashCode() ?: 0

        override fun toString(): String =
            "StickerSyncItemData(unique_id=$unique_id, texiao_id=$texiao_id, fenlei_id=$fenlei_id, text=$text, position=$position)"
    }

    override fun toString(): String = "StickerSyncData(sticker_info=$sticker_info)"
}
