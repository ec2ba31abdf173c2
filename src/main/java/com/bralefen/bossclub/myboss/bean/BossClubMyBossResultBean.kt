/*
 * Holds one page of the my-boss list: the paging fields more, offset and limit, plus the boss
 * entries the adapter shows. The parcel write and the Parcel constructor handle more, offset and
 * limit in the same order, and they must stay aligned.
 */
package com.bralefen.bossclub.myboss.bean

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean

class BossClubMyBossResultBean() : BaseBean(), Parcelable {

    var more: Boolean? = false
    var offset: Int? = 0
    var limit: Int? = 0
    var list: ArrayList<BossClubMyBossBean>? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue keeps a null distinct from false or 0 across the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(more)
        parcel.writeValue(offset)
        parcel.writeValue(limit)
    }

    constructor(parcel: Parcel) : this() {
        more = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        offset = parcel.readValue(Int::class.java.classLoader) as? Int
        limit = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    companion object CREATOR : Parcelable.Creator<BossClubMyBossResultBean> {
        override fun createFromParcel(parcel: Parcel): BossClubMyBossResultBean {
            return BossClubMyBossResultBean(parcel)
        }

        override fun newArray(size: Int): Array<BossClubMyBossResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
