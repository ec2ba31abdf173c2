package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.GetService
import com.bralefen.mvp.GetServiceFactory
import com.bralefen.network.service.cards.GetCardServiceImpl

/**
 * Hands the staggered feeds the service that loads the operation cards shown above a category.
 */
class GetCardServiceFactoryImpl : GetServiceFactory<String, CardBean> {
    override fun get(): GetService<String, CardBean> = GetCardServiceImpl()
}
