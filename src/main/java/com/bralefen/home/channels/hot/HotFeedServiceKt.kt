/*
 * Parses hot-feed JSON into FocusData inside a FocusParse trace section, which the finally block
 * closes even if parsing throws.
 */
package com.bralefen.home.channels.hot

import android.os.Trace
import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

fun focusDataParseFun(json: JSONObject?): FocusData {
    Trace.beginSection("FocusParse")
    try {
        return FocusDataParserInstance.parse(json)
    } finally {
        Trace.endSection()
    }
}
