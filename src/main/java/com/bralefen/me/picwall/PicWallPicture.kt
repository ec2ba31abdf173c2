/*
 * Wall item for a non-avatar picture, wrapping its WallDetail.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

data class PicWallPicture(
        val pic: WallDetail,
        override val isChecked: Boolean = false,
        override val isCheckAll: Boolean = false) : PicWallItem(isChecked, isCheckAll) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore these fields, and copy
     * resets them to 0.
     */
    var width = 0
    var height = 0
}
