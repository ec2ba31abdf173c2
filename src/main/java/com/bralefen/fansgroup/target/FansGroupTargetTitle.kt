package com.bralefen.fansgroup.target

/**
 * 送礼任务信息
 */
data class FansGroupTargetTitle(
    val desc: String,
    val facilitators: List<String> //  最多送礼三个人.
) : FansGroupTargetItem() {
}
