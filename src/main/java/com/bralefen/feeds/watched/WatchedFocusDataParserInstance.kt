/*
 * Wraps the FocusData parser and sets more from offset. A null offset or the string "false" means
 * no further pages, and any other value, such as "40", means more.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.FocusData
import com.bralefen.bean.feed.IParser
import org.json.JSONObject

object WatchedFocusDataParserInstance : IParser<FocusData> {

    private val parser = FocusData.FocusDataParser()

    override fun parse(jsonObject: JSONObject?): FocusData {
        val focusData = parser.parse(jsonObject)
        if ("false" == focusData.offset || null == focusData.offset) {
            focusData.more = false
        } else {
            focusData.more = true
        }
        return focusData
    }
}
