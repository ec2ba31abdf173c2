/*
 * Parses a response JSON object, which may be null, into FocusData.
 */
package com.bralefen.feeds.watched

import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

fun focusDataParseFun(json: JSONObject?): FocusData {
    return WatchedFocusDataParserInstance.parse(json)
}
