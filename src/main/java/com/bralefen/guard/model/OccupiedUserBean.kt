/*
 * Holds one occupied user's profile, level, time and heat values, and carries them across Android
 * Parcels. writeToParcel lets BaseBean write first and then appends ten fields in a fixed order.
 * The Parcel constructor reads those fields back in the same sequence. Any field added or moved
 * must change in both places, and the companion CREATOR is what the framework calls to rebuild
 * instances.
 */
package com.bralefen.guard.model

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class OccupiedUserBean() : BaseBean() {
    var type = 0
    var avatar: String = ""
    var uid: String = ""
    var nickname: String = ""
    var liveId: String = ""
    var level: Int = 0
    var expireTime: Long = 0
    var localExpireTime: Long = 0
    var hot: Long = 0   //占位权限可获得的热力值
    var currentHeat: Long = 0 // 当前在房间里贡献的热力值


    /**
     * Sets only type and leaves every other field at its default.
     */
    constructor(type: Int = 0) : this() {
        this.type = type
    }

    constructor(parcel: Parcel) : this() {
        // The !! throws a NullPointerException if readString returns null here, for example when
        // reads fall out of step with writes.
        avatar = parcel.readString()!!
        expireTime = parcel.readLong()
        hot = parcel.readLong()
        currentHeat = parcel.readLong()
        level = parcel.readInt()
        liveId = parcel.readString()!!
        nickname = parcel.readString()!!
        uid = parcel.readString()!!
        type = parcel.readInt()
        localExpireTime = parcel.readLong()
    }

    /**
     * Keep this order in step with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(avatar)
        parcel.writeLong(expireTime)
        parcel.writeLong(hot)
        parcel.writeLong(currentHeat)
        parcel.writeInt(level)
        parcel.writeString(liveId)
        parcel.writeString(nickname)
        parcel.writeString(uid)
        parcel.writeInt(type)
        parcel.writeLong(localExpireTime)
    }

    /**
     * 0 tells the framework the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OccupiedUserBean> {
        override fun createFromParcel(parcel: Parcel): OccupiedUserBean {
            return OccupiedUserBean(parcel)
        }

        override fun newArray(size: Int): Array<OccupiedUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
