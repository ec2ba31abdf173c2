/*
 * Defines the request and the parcelable models for the accompany gift info. An entity holds a
 * text and a list of award tiers, and each tier carries its status, picture and optional Details.
 * Detail is also the element type the award service returns.
 */
package com.bralefen.fansgroup.accompany.service

import android.os.Parcelable
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.PaymentParam
import kotlinx.android.parcel.Parcelize

interface GetAccompanyGiftService :
    GetServiceE<GetAccompanyGiftService.Param, GetAccompanyGiftService.AccompanyGiftEntity> {

    data class Param(private val anchor_id: String) : PaymentParam() {
        init {
            // The anchor_id value is sent under the anchor_uid key, the same key the award request
            // uses.
            params["anchor_uid"] = anchor_id
        }
    }

    @Parcelize
    data class AccompanyGiftEntity(
        val text: String,
        val awardDetails: List<AwardDetail>
    ) : Parcelable

    @Parcelize
    data class AwardDetail(
        val details: List<Detail>?,
        val footText: String?,
        val isGetAward: Int,
        val lightStatus: Int,
        val pic: String,
        val titleText: String?,
        val type: String,
        val clickToast: String?
    ) : Parcelable {
        /**
         * Named values for the type field.
         */
        companion object {
            const val TYPE_CAN_OPEN = "canopen"
            const val TYPE_OPENED = "opened"
            const val TYPE_WAIT_OPEN = "waitopen"
            const val TYPE_CLOSED = "closed"
        }

        /**
         * Only an isGetAward of 1 gives true, so 0, 2 or any other value gives false.
         */
        val canGetAward: Boolean = isGetAward == 1
    }

    @Parcelize
    data class Detail(
        val name: String,
        val num: Int,
        val pic: String
    ) : Parcelable
}
