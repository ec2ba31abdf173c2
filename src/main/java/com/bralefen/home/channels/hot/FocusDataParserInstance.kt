/*
 * Process-wide IParser for FocusData that hands each JSON object to one shared
 * FocusData.FocusDataParser.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.IParser
import org.json.JSONObject

object FocusDataParserInstance : IParser<FocusData> {

    private val parser = FocusData.FocusDataParser()

    override fun parse(jsonObject: JSONObject?): FocusData {
        return parser.parse(jsonObject)
    }
}
