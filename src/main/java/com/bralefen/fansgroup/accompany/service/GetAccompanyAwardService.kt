/*
 * Declares the request for an anchor's accompany awards, which returns a list of gift details.
 */
package com.bralefen.fansgroup.accompany.service

import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.PaymentParam

interface GetAccompanyAwardService :
    GetServiceE<GetAccompanyAwardService.Param, List<GetAccompanyGiftService.Detail>> {
    data class Param(private val anchor_uid: String) : PaymentParam() {
        init {
            // The anchor id is sent under the anchor_uid key.
            params["anchor_uid"] = anchor_uid
        }
    }
}
