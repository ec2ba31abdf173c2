/*
 * Top-level conversion helpers for GetAccompanyGiftUseCase: they narrow its Param to the service's
 * Param and turn the service entity, award details and detail entries into AccompanyData, gift
 * boxes and GiftInfo items.
 */
@file:JvmName("GetAccompanyGiftUseCaseKt")

package com.bralefen.fansgroup.accompany.usecase

import com.bralefen.fansgroup.accompany.service.GetAccompanyGiftService

fun GetAccompanyGiftUseCase.Param.toServiceParam(): GetAccompanyGiftService.Param {
    return GetAccompanyGiftService.Param(anchorId)
}

fun GetAccompanyGiftService.AwardDetail.toGiftState(): AccompanyGiftState {
    return when (type) {
        "closed" -> AccompanyGiftState.CLOSED
        "opened" -> AccompanyGiftState.OPENED
        "waitopen" -> AccompanyGiftState.WAIT_OPEN
        "canopen" -> AccompanyGiftState.CAN_OPEN
        else -> AccompanyGiftState.CLOSED
    }
}

fun toAccompanyData(entity: GetAccompanyGiftService.AccompanyGiftEntity, param: GetAccompanyGiftUseCase.Param): AccompanyData {
    return AccompanyData(entity.text,
            entity.awardDetails.map { toGiftBox(it) },
            param.priceBean,
            param.clubLevel)
}

fun toGiftBox(ad: GetAccompanyGiftService.AwardDetail): AccompanyGiftBox {
    // A null details list stays null rather than becoming an empty list.
    return AccompanyGiftBox(ad.pic, ad.titleText, ad.toGiftState(), ad.clickToast, ad.details?.map { toGiftInfo(it) })
}

fun toGiftInfo(detail: GetAccompanyGiftService.Detail): GiftInfo {
    return GiftInfo(detail.pic, detail.num, detail.name)
}
