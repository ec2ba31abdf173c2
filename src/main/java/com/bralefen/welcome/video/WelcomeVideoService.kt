package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.HttpGetHelper
import com.bralefen.network.HttpConstant

/**
 * Fetches the anchors' videos a new user is welcomed with.
 */
object WelcomeVideoService {

    private val welcomeVideosUrl = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Feed/welcomeVideos"

    fun <T> fetchWelcomeVideos(
        params: WelcomeVideoRequestParams,
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (FocusData) -> T
    ) {
        HttpGetHelper.get(welcomeVideosUrl, params, FocusData.FocusDataParser(), onResult, transForm, FocusData::class.java)
    }
}

/**
 * The videos of the answer's feeds, in order; feeds without an author are left out.
 */
fun processFocusData(data: FocusData): List<WelcomeVideo> {
    return data.feeds?.mapNotNull { WelcomeVideo.fromFeed(it) } ?: emptyList()
}

/**
 * The anchor is living when its feeds hold a live.
 */
fun mapFeedToCheckUserIsLivingResult(data: FocusData): CheckUserIsLivingResult {
    val live = data.feeds?.firstOrNull { it is com.bralefen.bean.feed.LiveFeed } as? com.bralefen.bean.feed.LiveFeed
    return CheckUserIsLivingResult(live != null, live)
}
