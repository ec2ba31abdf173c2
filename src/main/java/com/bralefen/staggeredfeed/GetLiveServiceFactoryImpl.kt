package com.bralefen.staggeredfeed

import com.bralefen.kotlin.GetService
import com.bralefen.mvp.GetServiceFactory
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.topic.model.category.CategoryBean

/**
 * Hands the staggered feeds the service that loads a category's lives from the server.
 */
class GetLiveServiceFactoryImpl : GetServiceFactory<GetLiveParams, CategoryBean> {
    override fun get(): GetService<GetLiveParams, CategoryBean> = GetLiveServiceImpl()
}
