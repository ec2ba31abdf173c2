package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

/**
 * An item of the picture wall: the avatar, a picture, or a placeholder. Its subclasses sit in
 * this package.
 */
sealed class PicWallItem(open val isChecked: Boolean, open val isCheckAll: Boolean) {
    fun getWallDetail(): WallDetail? = detail
}

/** The "add a picture" tile at the end of the wall. */
object PicWallPlusHolder : PicWallItem(false, false)

/** The "add a picture" tile of the after-live feedback form. */
class FinishEndFeedBackPlusHolder private constructor() : PicWallItem(false, false) {
    companion object {
        @JvmField
        val PLUS_ITEM = FinishEndFeedBackPlusHolder()
    }
}
