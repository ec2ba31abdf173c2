/*
 * Fetches one page of hot feeds and turns it into a HotFeedResult for the caller. execute converts
 * the params, points HotFeedServiceImpl at the audit or normal URL, and then calls the service.
 */
package com.bralefen.home.channels.hot

import com.bralefen.bean.applySourcesAndRanks
import com.bralefen.cloudcontrol.XPackCloudControlHelper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.kotlin.map
import com.bralefen.network.HttpConstant
import com.bralefen.utils.LivingLog

class HotFeedUseCase(val service: HotFeedService) : UseCase<HotFeedResult, HotFeedParams>() {

    override fun execute(params: HotFeedParams , onResult: (Either<Failure, HotFeedResult>) -> Unit) {
        val p = params.toServiceParams()
        LivingLog.debug("HotFeedUseCase", "params:$p")
        val url = if (XPackCloudControlHelper.isAuditMode()) {
            HttpConstant.Audit.HOT_FEEDS
        } else {
            HttpConstant.HotCard.HOT_FEEDS
        }
        // Other HotFeedService implementations keep whatever URL they already have.
        if (service is HotFeedServiceImpl) {
            service.setUrl(url)
        }
        service.request(p) { it ->
            val result = it.map {
                // With an offset this is a later page, so feeds whose relateid is already in
                // currentFeeds are dropped, and null feeds become an empty list.
                val fs = if (params.hasOffset()) {
                    mergeFeeds(params.currentFeeds, it.feeds ?: emptyList())
                } else {
                    it.feeds ?: emptyList()
                }
                // code carries the rank on from page to page.
                code = fs.applySourcesAndRanks(tag, it.settingsName, "", code)
                // isRecommend is true only when hotPosition equals "tuijian".
                HotFeedResult(it.more, it.offset, fs, "tuijian" == it.hotPosition, it.settingsName)
            }
            // onResult receives failures unchanged and successes as the built HotFeedResult.
            onResult(result)
        }

    }
}
