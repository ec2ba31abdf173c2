/*
 * Open Parcelable base that writes nothing to the parcel and reports no special contents.
 */
package com.bralefen.newimchat.giftentrance.bean

import android.os.Parcel
import android.os.Parcelable

open class ImChatGiftEntranceBaseBean : Parcelable {
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }
}
