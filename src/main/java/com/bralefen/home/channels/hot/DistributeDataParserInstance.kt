/*
 * Process-wide IParser for DistributeData that sends every parse to one shared
 * DistributeData.FocusDataParser instance.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.DistributeData
import com.bralefen.bean.feed.IParser
import org.json.JSONObject

object DistributeDataParserInstance : IParser<DistributeData> {

    private val parser = DistributeData.FocusDataParser()

    override fun parse(jsonObject: JSONObject?): DistributeData {
        return parser.parse(jsonObject)
    }
}
