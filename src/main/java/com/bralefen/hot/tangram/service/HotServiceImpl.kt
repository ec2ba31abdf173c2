package com.bralefen.hot.tangram.service

import com.bralefen.hot.tangram.GetTangramHotParams
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet
import org.json.JSONObject

/**
 * The guess-you-like page's cards in Tangram form (its params ask for tangram=1); the answer's
 * data object is handed on as it came, for GetTangramHotUseCase to read.
 */
object HotServiceImpl : LiveServiceNet<JSONObject, GetTangramHotParams>(
    HttpConstant.FEED.GUESS_LIKE_FEEDS,
    { it },
    JSONObject::class.java
)
