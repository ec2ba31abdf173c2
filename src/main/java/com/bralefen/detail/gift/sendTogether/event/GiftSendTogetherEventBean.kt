/*
 * Parcelable holder for a chat gift and its selected user, plus optional link-PK and multi-PK
 * author data; Parcelize generates the parcel code for all four values.
 */
package com.bralefen.detail.gift.sendTogether.event

import android.os.Parcelable
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.chat.ChatGift
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData
import com.prinono.zego.bean.LinkPkGetPkInfoBean
import kotlinx.android.parcel.Parcelize

@Parcelize
class GiftSendTogetherEventBean(
    val chatGift: ChatGift,
    val selectUser: AuchorBean,
    val linkPkGetPkInfoBean: LinkPkGetPkInfoBean?,
    val multiPkGiftAuthorData: MultipkGiftAuthorData?,
):Parcelable
