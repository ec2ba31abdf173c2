/*
 * Sends a GET for the user feed list to the feed endpoint and parses the reply as FocusData. The
 * caller's transForm then turns that data into any result type T, which reaches onResult.
 */
package com.bralefen.welcome.video

import com.bralefen.bean.feed.FocusData
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.HttpGetHelper
import com.bralefen.network.HttpConstant

/**
 * 获取用户动态列表服务「接口」
 */
object GetUserFeedService {

    fun <T> fetchUserFeeds(
            params: GetUserFeedParams,
            onResult: ((Either<Failure, T>) -> Unit),
            transForm: (FocusData) -> T) {

        // 请求地址
        val path = HttpConstant.FEED.GetUserFeeds
        // 解析器
        val parser = FocusData.FocusDataParser()

        HttpGetHelper.get(path, params, parser, onResult, transForm, FocusData::class.java)
    }

}
