/*
 * Sealed row types for the target list, plus a gift-task check.
 */
package com.bralefen.fansgroup.target

sealed class FansGroupTargetItem

fun TaskType.isGiftType() = this == TaskType.GIFT || this == TaskType.GIFT_USER_COUNT
