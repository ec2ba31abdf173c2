package com.bralefen.detail.gift.sendTogether

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

//合体送AvatarsData
@Parcelize
class SendTogetherAvatarsData(
    val leftAvatar:String?,
    val rightAvatar:String?
):Parcelable
