/*
 * Holds one boss entry of the my-boss list, which the adapter reads to draw a row: the boss's uid,
 * profile, score, level data, status and unsent-gift days. It can be passed through an Android
 * Parcel. The fields are written in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.bralefen.bossclub.myboss.bean

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.bossclub.main.entity.page.BossClubMemberLevelData
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo
import com.lidroid.xutils.BaseBean

class BossClubMyBossBean() : BaseBean(), Parcelable {

    var expireTime: Long? = 0//到期时间
    var id: Long? = 0
    var joinTime: Long? = 0//加入时间
    var memberLevelData: BossClubMemberLevelData? = null//分数与等级信息
    var roomId: String? = ""//房间信息
    var score: Int? = 0//分数
    var status: Int? = 0
    var uid: String? = ""//用户id
    var userInfo: BossClubUserInfo? = null//用户信息
    var unSendGiftDay: Int? = 0 //未赠送礼物天数

    /**
     * Status 1 counts as lit; any other value, including null, does not. The adapter passes this
     * flag to the label view.
     */
    fun isLightOn(): Boolean {
        return status == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nullable numbers go through writeValue so that a null survives the round trip. Changing this
     * order requires the same change in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(expireTime)
        parcel.writeValue(id)
        parcel.writeValue(joinTime)
        parcel.writeParcelable(memberLevelData, flags)
        parcel.writeString(roomId)
        parcel.writeValue(score)
        parcel.writeValue(status)
        parcel.writeString(uid)
        parcel.writeParcelable(userInfo, flags)
        parcel.writeValue(unSendGiftDay)
    }

    constructor(parcel: Parcel) : this() {
        // The as? casts yield null rather than throwing when a null was written.
        expireTime = parcel.readValue(Long::class.java.classLoader) as? Long
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        joinTime = parcel.readValue(Long::class.java.classLoader) as? Long
        memberLevelData =
            parcel.readParcelable<BossClubMemberLevelData>(BossClubMemberLevelData::class.java.classLoader)
        roomId = parcel.readString()
        score = parcel.readValue(Int::class.java.classLoader) as? Int
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        uid = parcel.readString()
        userInfo =
            parcel.readParcelable<BossClubUserInfo>(BossClubUserInfo::class.java.classLoader)
        unSendGiftDay = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    companion object CREATOR : Parcelable.Creator<BossClubMyBossBean> {
        override fun createFromParcel(parcel: Parcel): BossClubMyBossBean {
            return BossClubMyBossBean(parcel)
        }

        override fun newArray(size: Int): Array<BossClubMyBossBean?> {
            return arrayOfNulls(size)
        }
    }
}
