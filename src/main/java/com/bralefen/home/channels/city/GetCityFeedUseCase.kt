/*
 * Loads one page of the city channel by running the lives use case alone or, when the params carry
 * a cityId, zipped with the card use case. The lives decide the outcome: a lives failure fails the
 * whole page, while a card failure only leaves cards null. cityName, cityTag and offset are state
 * the caller sets between calls; offset grows by the size of each successful page.
 */
package com.bralefen.home.channels.city

import com.bralefen.bean.FeedListWrapper
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.zipUseCases
import com.bralefen.staggeredfeed.Cards
import com.bralefen.staggeredfeed.GetCardUseCase
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCase
import com.bralefen.staggeredfeed.StaggeredFeedItem
import com.bralefen.topic.model.category.FeedsSetting

/**
 * Loads a page of the city channel: the city's lives, and on its first page the city's cards
 * (a failed card request leaves the page without cards).
 */
class GetCityFeedUseCase(
    val liveUseCase: GetStaggeredLivesUseCase,
    val cardUseCase: GetCardUseCase
) : UseCase<GetCityFeedUseCase.CityFeedResult, GetCityFeedParams>() {

    class LiveResult(val feedList: FeedListWrapper<List<Pair<StaggeredFeedItem, BaseFeed?>>>, val feedsSetting: FeedsSetting?)

    class CityFeedResult(val cards: Cards?, val liveResult: LiveResult)

    private var cityName: String = ""
    private var cityTag: String = ""
    /**
     * Counts the lives delivered since the last setOffset; pages of 20 and then 18 leave it at 38.
     */
    private var offset = 0

    fun setCityName(name: String) {
        cityName = name
    }

    fun setCityTag(tag: String) {
        cityTag = tag
    }

    /**
     * The number of rows shown before the next page (0 starts over).
     */
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun execute(params: GetCityFeedParams, onResult: (Either<Failure, CityFeedResult>) -> Unit) {
        // Shared by both branches, so the offset update and the result building happen once per
        // page.
        val toResult = { lives: Either<Failure, GetStaggeredLivesUseCase.GetStaggeredLivesUseCaseResult>, cards: Cards? ->
            onResult(when (lives) {
                is Either.Left -> Either.Left(lives.a)
                is Either.Right -> {
                    // Only a successful page moves the offset; a failure leaves it unchanged.
                    offset += lives.b.listWrapper.data.size
                    Either.Right(CityFeedResult(cards, LiveResult(lives.b.listWrapper, lives.b.lastSetting)))
                }
            })
        }
        if (params.cityId == null) {
            liveUseCase.execute(params.liveParams) { toResult(it, null) }
        } else {
            // The card request gets cityTag as set by setCityTag, not params.cityId, which only
            // picks this branch; cards that are not Either.Right become null.
            zipUseCases(params.liveParams, liveUseCase, cityTag, cardUseCase) { lives, cards ->
                toResult(lives, (cards as? Either.Right)?.b)
            }
        }
    }
}
