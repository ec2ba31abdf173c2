/*
 * Requests MyWishService with the given params and maps its entity result into a MyWish.
 */
package com.bralefen.bossclub.wish.my

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map

class MyWishUseCase : UseCase<MyWish, MyWishService.Param>() {
    override fun execute(params: MyWishService.Param, onResult: (Either<Failure, MyWish>) -> Unit) {
        MyWishService.request(params) {
            val wishResponse = it.map {
                // A missing icon or description becomes an empty string and a missing giftId
                // becomes "0"; num and targetNum form the Progress.
                MyWish(
                    it.leftTime, it.giftIcon ?: "", it.taskContent ?: "",
                    MyWish.Progress(it.num, it.targetNum), it.getPercentage(),
                    it.giftId ?: "0"
                )
            }

            onResult(wishResponse)
        }
    }
}
