/*
 * Requests live category data. run picks the audit or the feed category-live URL depending on
 * XPackCloudControlHelper.isAuditMode(). It then passes that URL to HttpGetHelper.get with the
 * caller's params, a CategoryBeanParser and the transform.
 */
package com.bralefen.network.service.live

import com.bralefen.cloudcontrol.XPackCloudControlHelper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.bralefen.topic.model.category.CategoryBean

class GetLiveServiceImpl : GetService<GetLiveParams, CategoryBean> {

    override fun <S> run(params: GetLiveParams, onResult: (Either<Failure, S>) -> Unit, transform: (CategoryBean) -> S) {
        // The mode is checked on every call, so a change in audit mode takes effect from the next
        // request.
        val url = if (XPackCloudControlHelper.isAuditMode()) {
            HttpConstant.Audit.getCategoryLive
        } else {
            HttpConstant.FEED.getCategoryLive
        }
        HttpGetHelper.get(url, params, CategoryBean.CategoryBeanParser(),
            onResult, transform, CategoryBean::class.java)
    }

}
