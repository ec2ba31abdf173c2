package com.bralefen.home.channels.hot

import com.bralefen.bean.feed.DistributeData
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpConstant
import com.bralefen.network.LiveServiceNet

/** The request of one page of distributed lives: the channel, the page and its size, the slide action. */
class HotDistributeServiceParams(name: String, pageNum: Int, pageSize: Int, slideAction: String?) : Params() {
    init {
        params["name"] = name
        params["page"] = pageNum.toString()
        params["num"] = pageSize.toString()
        if (!slideAction.isNullOrEmpty()) {
            params["slide_action"] = slideAction
        }
    }
}

fun DistributeFeedParams.toServiceParams() = HotDistributeServiceParams(name, pageNum, pageSize, slideAction)

/** Fetches a page of the lives distributed to the user from the hot list. */
object HotDistributeFeedServiceImpl : LiveServiceNet<DistributeData, HotDistributeServiceParams>(
    HttpConstant.HotCard.DISTRIBUTE, { DistributeDataParserInstance.parse(it) }, DistributeData::class.java
), GetServiceE<HotDistributeServiceParams, DistributeData>
