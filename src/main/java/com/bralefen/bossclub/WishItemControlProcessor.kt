/*
 * Holds the last wish-item list parsed from a control value in one process-wide object, which
 * callers read after process has run.
 */
package com.bralefen.bossclub

import com.engine.utils.JSONUtils
import com.bralefen.bossclub.wish.my.modify.entity.WishItemEntity
import com.bralefen.cloudcontrol.CallbackOnlyProcessor
import com.bralefen.cloudcontrol.info.ControlDBInfo

object WishItemControlProcessor : CallbackOnlyProcessor() {

    var wishItems: List<WishItemEntity> = emptyList()

    /**
     * A null info, value or parse result keeps the old list, while a parsed entity whose list is
     * null clears it to empty.
     */
    override fun process(info: ControlDBInfo?) {
        (info?.value)?.let { value ->
            JSONUtils.fromJson(WishListEntity::class.java, value)?.let { entity ->
                wishItems = entity.list ?: emptyList()
            }
        }
    }
}
