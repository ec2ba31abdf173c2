/*
 * Bundles the service text and mapped gift boxes with the price bean and club level taken from the
 * request.
 */
package com.bralefen.fansgroup.accompany.usecase

import com.bralefen.fansgroup.beanv2.FansGroupPriceBean

data class AccompanyData(val accompanyText: String,
                         val giftBoxList: List<AccompanyGiftBox>,
                         val priceBean: FansGroupPriceBean,
                         val clubLevel: Int) {

    fun getGiftBoxItems(): List<AccompanyGiftBox> {
        return giftBoxList
    }
}
