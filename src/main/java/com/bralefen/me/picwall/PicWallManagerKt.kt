/*
 * Helpers over the ordered wall list, where index 0 holds the avatar and later slots hold pictures
 * or plus placeholders.
 */
package com.bralefen.me.picwall

import com.bralefen.bean.WallDetail

fun List<PicWallItem>.firstAvatar(): PicWallAvatar?
        = firstOrNull() as? PicWallAvatar

/**
 * Returns null when the list is empty or does not start with an avatar; otherwise it returns a
 * copy whose first item is the new avatar, keeping the old checked flag.
 */
fun List<PicWallItem>.replaceAvatar(avatar: WallDetail): List<PicWallItem>?
        = if (size > 0 && this[0] is PicWallAvatar) this.toMutableList().apply {
    set(0, PicWallAvatar(avatar, this[0].isChecked))
} else null

fun List<PicWallItem>.toDetails(): List<WallDetail> = mapNotNull { it.detail }

/**
 * Caps the list at six: three details with padAll give an avatar, two pictures and three
 * placeholders, and without padAll only one placeholder follows. A null or empty list gives a
 * single placeholder.
 */
fun buildItems(list: List<WallDetail>?, padAll: Boolean): List<PicWallItem> =
        if (list == null || list.isEmpty()) listOf(PicWallPlusHolder)
        else (list.take(6).mapIndexed { i, item ->
            if (i == 0) PicWallAvatar(item) else PicWallPicture(item)
        }).let {
            if (it.size == 6) it
            else it + if (padAll) List(6 - it.size) { PicWallPlusHolder }
            else listOf(PicWallPlusHolder)
        }
