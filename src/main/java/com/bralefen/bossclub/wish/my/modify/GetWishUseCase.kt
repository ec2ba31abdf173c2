/*
 * Fetches the wish list from the service and turns each raw entry into a WishItem with its numeric
 * limits clamped, then decides which item starts selected from the caller's gift id.
 */
package com.bralefen.bossclub.wish.my.modify

import com.bralefen.bossclub.InjectHelper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class GetWishUseCase : UseCase<List<WishItem>, GetWishUseCase.Param>() {

    /**
     * Nullable: when no interface or service is available, execute sends no request and onResult
     * is never called.
     */
    private val wishItemService = InjectHelper.getBossClubInterface()?.getWishItemService()

    data class Param(val currentGiftId: String, val forceRefresh: Boolean)

    override fun execute(params: Param, onResult: (Either<Failure, List<WishItem>>) -> Unit) {
        wishItemService?.request(params.forceRefresh) { wishList ->
            onResult(wishList.map {
                var hasSelected = false
                val localWishList = it.mapIndexed { i, info ->
                    val minNum = info.minNum.coerceAtLeast(1)
                    val maxNum = info.maxNum.coerceAtLeast(minNum + 1)
                    val step = info.step.coerceAtLeast(1)
                    val defaultNum = info.defaultNum.coerceIn(minNum..maxNum)
                    // Every entry whose gift id equals currentGiftId is marked, and the flag
                    // records that at least one matched.
                    val selected = params.currentGiftId == info.giftId
                    if (selected) hasSelected = true
                    WishItem(
                        info.giftId ?: "0",
                        defaultNum,
                        info.giftIcon ?: "",
                        info.giftName ?: "",
                        selected,
                        maxNum,
                        minNum,
                        step,
                        defaultNum,
                        i
                    )
                }
                // Without a match for the current gift, fall back to the first heart-beat item
                if (!hasSelected) {
                    localWishList.firstOrNull { item -> item.heartBeat }?.selected = true
                }
                localWishList
            })
        }
    }
}
