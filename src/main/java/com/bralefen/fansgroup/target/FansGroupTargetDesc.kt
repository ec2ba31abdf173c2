package com.bralefen.fansgroup.target

/**
 * 描述文本
 */
data class FansGroupTargetDesc(
    val text: String
) : FansGroupTargetItem() {
}
