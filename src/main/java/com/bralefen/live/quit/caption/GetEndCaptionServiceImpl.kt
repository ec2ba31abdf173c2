package com.bralefen.live.quit.caption

import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import org.json.JSONObject

/**
 * Fetches the closing captions of a live: data.list holds the groups, each with its title image
 * (titleImg) and its lines (items).
 */
object GetEndCaptionServiceImpl : GetService<GetEndCaptionParams, List<CaptionGroup>> {

    private val url = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Live/getEndCaption"

    override fun <T> run(params: GetEndCaptionParams, onResult: (Either<Failure, T>) -> Unit,
                         transform: (List<CaptionGroup>) -> T) {
        HttpGetHelper.get(url, params, CaptionParser, onResult, transform, Any::class.java)
    }

    private object CaptionParser : IParser<List<CaptionGroup>> {
        override fun parse(jsonObject: JSONObject): List<CaptionGroup> =
            CaptionGroup.parseList(jsonObject.optJSONArray("list"))
    }
}
