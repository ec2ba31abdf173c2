/*
 * Receives the gift list once an accompany award has loaded.
 */
package com.bralefen.fansgroup.accompany

import com.bralefen.fansgroup.accompany.usecase.GiftInfo

interface OnGetAward {
    // 领取启动陪伴礼物的回调
    fun onAwardLoaded(giftInfos: List<GiftInfo>)
}
