/*
 * Fetches card settings with a GET to the banner page endpoint, parsing the body with
 * CardSettingParser and handing success or failure to onResult as an Either.
 */
package com.bralefen.main.hotfeedslist

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.HttpGetHelper
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpConstant

class HotFeedsCardSettingsUseCase : UseCase<CardsWithSettings, CardParams>() {
    companion object {
        private val bannerPageUrl = HttpConstant.SCHEME + HttpConstant.API_HOST + "/banner/page"
    }

    override fun execute(
        params: CardParams,
        onResult: (Either<Failure, CardsWithSettings>) -> Unit
    ) {
        // The { it } argument passes the parsed CardsWithSettings through unchanged.
        HttpGetHelper.get(
            bannerPageUrl,
            params,
            CardSettingParser,
            onResult,
            { it },
            CardsWithSettings::class.java)
    }
}
