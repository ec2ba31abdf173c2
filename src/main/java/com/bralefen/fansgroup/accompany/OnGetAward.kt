package com.bralefen.fansgroup.accompany

import com.bralefen.fansgroup.accompany.usecase.GiftInfo

/**
 * Receives a mutable list, whereas AwardSuccess holds a read-only List.
 */
interface OnGetAward {
    // 领取启动陪伴礼物的回调
    fun onAwardLoaded(giftInfos: MutableList<GiftInfo>)
}
