/*
 * Extension members that let callers read and write the image URL, the backing WallDetail, the
 * size and the checked flags of any PicWallItem without branching on its subtype themselves.
 * Pictures and avatars hold real data, while both placeholder kinds yield null or are left
 * unchanged.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

val PicWallItem.url: String?
    get() {
        return when (this) {
            is PicWallPicture -> this.pic.img
            is PicWallAvatar -> this.getDetail().img
            is PicWallPlusHolder, is FinishEndFeedBackPlusHolder -> null
        }
    }

val PicWallItem.detail: WallDetail?
    get() {
        return when (this) {
            is PicWallPicture -> this.pic
            is PicWallAvatar -> this.getDetail()
            is PicWallPlusHolder, is FinishEndFeedBackPlusHolder -> null
        }
    }

/**
 * For an avatar, width comes from getSize() and height from getPosition(), matching where setSize
 * stores them.
 */
val PicWallItem.sizeMap: Map<String, Int>?
    get() {
        return when (this) {
            is PicWallPicture -> mapOf("width" to this.width, "height" to this.height)
            is PicWallAvatar -> mapOf("width" to this.getSize(), "height" to this.getPosition())
            is PicWallPlusHolder, is FinishEndFeedBackPlusHolder -> null
        }
    }

/**
 * Pictures and avatars are changed in place, unlike withChecked; any other item is silently
 * ignored.
 */
fun PicWallItem.setSize(width: Int, height: Int) {
    when (this) {
        is PicWallPicture -> {
            this.width = width
            this.height = height
        }
        is PicWallAvatar -> {
            this.setSize(width)
            this.setPosition(height)
        }
        else -> {
        }
    }
}

/**
 * Returns a new item rather than mutating it; placeholders carry no check state, so they come back
 * as the same instance.
 */
fun PicWallItem.withChecked(checked: Boolean, checkAll: Boolean): PicWallItem {
    return when (this) {
        is PicWallPicture -> copy(isChecked = checked, isCheckAll = checkAll)
        is PicWallAvatar -> copyWith(checked = checked, checkAll = checkAll)
        is PicWallPlusHolder, is FinishEndFeedBackPlusHolder -> this
    }
}
