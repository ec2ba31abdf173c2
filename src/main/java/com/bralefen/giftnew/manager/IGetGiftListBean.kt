package com.bralefen.giftnew.manager

import com.bralefen.detail.gift.model.list.GiftListBean

/**
 * A holder of a gift list that HostSpecifiedGiftListFilter filters: its platform, its original
 * list, and the refetch of that list once a new filter arrives.
 */
interface IGetGiftListBean {
    val platform: Int
    val giftListBean: GiftListBean?
    fun getOriginGiftList()
}
