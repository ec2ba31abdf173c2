package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

/**
 * 用户获取配置好的数据实现类
 */
class GetCardUseCase(private val getCardService: GetService<String, CardBean>) : UseCase<Cards, String>() {

    override fun execute(cardName: String, onResult: (Either<Failure, Cards>) -> Unit) {
        // A blank name skips the service and reports an empty Cards right away, never a failure.
        if (cardName.isBlank()) onResult(Either.Right(Cards(emptyList())))
        else getCardService.run(cardName, onResult) {
                    val cards = it.cards
                    cards.forEach { item ->
                        item.firstSource = it.tag
                        // Each card gets the same tag and label that the returned Cards carries as
                        // firstButtonName and secondSource.
                        item.secondSource = it.label
                    }
                    Cards(cardList = cards,
                            firstButtonName = it.tag,
                            secondSource = it.label)
                }
    }
}
