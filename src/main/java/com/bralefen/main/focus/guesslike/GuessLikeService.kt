/*
 * Pairs the /Feed/getGuessLives URL with GuessLikeParams requests, the parseGuessFun parser and
 * the FocusData class in one shared object.
 */
package com.bralefen.main.focus.guesslike

import com.bralefen.bean.feed.FocusData
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNetX

object GuessLikeService :
    LiveServiceNetX<FocusData, GuessLikeParams>(HttpConstant.SCHEME + HttpConstant.API_HOST + "/Feed/getGuessLives", ::parseGuessFun, FocusData::class.java)
