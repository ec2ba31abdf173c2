/*
 * Answers wish-item requests either by fetching the control named below and parsing it, or
 * directly from the list WishItemControlProcessor already holds.
 */
package com.bralefen.bossclub

import com.bralefen.bossclub.wish.my.modify.WishItemService
import com.bralefen.bossclub.wish.my.modify.entity.WishItemEntity
import com.bralefen.cloudcontrol.ControlManager
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

object WishItemServiceImpl : WishItemService {
    override fun request(
        param: Boolean,
        onResult: (Either<Failure, List<WishItemEntity>>) -> Unit
    ) {
        // When param is true, the result arrives later through the processor's callback rather
        // than from this method.
        if (param) {
            ControlManager.getInstance()
                .requestControls(
                    mapOf(
                        "boss_club_author_task_gift_android" to RefreshControlProcessor {
                            onResult(
                                Either.Right(it)
                            )
                        }
                    ),
                    true
                )
        } else {
            // Answers at once with the cached list, which is empty until some parse has set it;
            // neither branch ever reports a Left.
            onResult(
                Either.Right(WishItemControlProcessor.wishItems)
            )
        }
    }
}
