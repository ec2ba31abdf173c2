package com.bralefen.fansgroup.target

/**
 * 任务相关信息
 */
data class FansGroupTask(
    val icon: String,
    val desc: String,
    val taskProgress: TaskProgress,
    // 是否显示按钮相关
    private val showGiftBtn: Boolean,
    private val showTaskBtn: Boolean,
    val btnText: String?,
    val type: TaskType, // 任务类型
    val btnEnable: Boolean,
) : FansGroupTargetItem() {


    /**
     * 本次直播内是否显示送礼按钮
     */
    private val isGiftButtonShown: Boolean
        get() = showGiftBtn && type.isGiftType()

    /**
     * 是否加入粉丝团任务
     */
    private val isJoinClubTask: Boolean
        get() = type == TaskType.JOIN_CLUB

    /**
     * 是否显示按钮(包含文案)
     */
    val isTaskButtonVisible: Boolean
        get() = showTaskBtn && !btnText.isNullOrEmpty() && (isGiftButtonShown || isJoinClubTask)
}
