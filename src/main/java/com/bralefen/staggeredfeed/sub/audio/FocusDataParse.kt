package com.bralefen.staggeredfeed.sub.audio

import com.bralefen.bean.feed.FocusData
import org.json.JSONObject

private val parser = FocusData.FocusDataParser()

/** Parses a channel page (its feeds, more and offset); passed to the service as ::focusDataParseFun. */
fun focusDataParseFun(json: JSONObject?): FocusData = parser.parse(json)
