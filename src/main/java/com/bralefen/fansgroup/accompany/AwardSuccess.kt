package com.bralefen.fansgroup.accompany

import com.bralefen.fansgroup.accompany.usecase.GiftInfo

// 领取成功
data class AwardSuccess(val giftInfos: List<GiftInfo>) : AwardStatus()
