/*
 * Shares one FocusData parser as a singleton IParser and hands each JSON object straight to it.
 */
package com.bralefen.nearby.explore

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.IParser
import org.json.JSONObject

object FocusDataParserInstance : IParser<FocusData> {
    private val parser = FocusData.FocusDataParser()
    override fun parse(jsonObject: JSONObject?): FocusData {
        return parser.parse(jsonObject)
    }
}
