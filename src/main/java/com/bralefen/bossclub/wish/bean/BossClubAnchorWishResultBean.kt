/*
 * Wraps one page of anchor wishes together with paging fields. It is parcelled by writing more,
 * list and offset and reading them back in the same order.
 */
package com.bralefen.bossclub.wish.bean

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class BossClubAnchorWishResultBean() : BaseBean(), Parcelable {

    /**
     * 是否还有更多
     */
    var more: Boolean? = false

    /**
     * 列表
     */
    var list: ArrayList<BossClubAnchorWishBean>? = null

    /**
     * 分页偏移量
     */
    var offset: Int? = 0

    /**
     * Only more, list and offset are parcelled.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(more)
        // Each item goes through BossClubAnchorWishBean.writeToParcel, so its countDownOver flag
        // is not carried. A null list is written as null, and createTypedArrayList reads it back
        // as null.
        parcel.writeTypedList(list)
        parcel.writeValue(offset)
    }

    constructor(parcel: Parcel) : this() {
        // A null written for more or offset comes back as null through the safe casts.
        more = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        list = parcel.createTypedArrayList(BossClubAnchorWishBean.CREATOR)
        offset = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BossClubAnchorWishResultBean> {
        override fun createFromParcel(parcel: Parcel): BossClubAnchorWishResultBean {
            return BossClubAnchorWishResultBean(parcel)
        }

        override fun newArray(size: Int): Array<BossClubAnchorWishResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
