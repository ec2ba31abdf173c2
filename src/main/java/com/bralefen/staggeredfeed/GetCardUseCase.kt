/*
 * Loads cards by name through an injected service and reports the result as an Either; a blank
 * name gives an empty Cards at once and does not call the service.
 */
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

    /** The channel category and its title the cards are loaded for (set by the feed's presenter). */
    private var categoryId: String? = null
    private var title: String? = null

    fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    override fun execute(cardName: String, onResult: (Either<Failure, Cards>) -> Unit) {
        if (cardName.isBlank()) onResult(Either.Right(Cards(emptyList())))
        else getCardService.run(cardName, onResult) {
                    // Sets the response's tag and label on each card before wrapping them, and
                    // passes the same pair on as firstButtonName and secondSource; page keeps its
                    // empty default.
                    val cards = it.cards
                    cards.forEach { item ->
                        item.firstSource = it.tag
                        item.secondSource = it.label
                    }
                    Cards(cardList = cards,
                            firstButtonName = it.tag,
                            secondSource = it.label)
                }
    }
}
