/*
 * Runs the shared wish-item parsing for a fetched control value, then passes the resulting list to
 * the constructor's callback.
 */
package com.bralefen.bossclub

import com.bralefen.bossclub.wish.my.modify.entity.WishItemEntity
import com.bralefen.cloudcontrol.CallbackOnlyProcessor
import com.bralefen.cloudcontrol.info.ControlDBInfo

class RefreshControlProcessor(private val onReady: (wishItems: List<WishItemEntity>) -> Unit) :
    CallbackOnlyProcessor() {

    override fun process(info: ControlDBInfo?) {
        WishItemControlProcessor.process(info)

        // The list is read after parsing, so a value that fails to parse passes on the previous
        // list.
        onReady(
            WishItemControlProcessor.wishItems
        )
    }
}
