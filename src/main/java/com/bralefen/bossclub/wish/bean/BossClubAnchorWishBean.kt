/*
 * Holds one anchor wish and carries it across Android Parcel boundaries. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR hands that constructor
 * to the framework. countDownOver is a client-side flag that the adapter's countdown sets; it is
 * never written to the parcel, so an unparcelled bean starts with it false. isGift and
 * isHeaderBeat compare type against the two companion constants.
 */
package com.bralefen.bossclub.wish.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.bralefen.bossclub.main.entity.page.BossClubSeatInfo
import com.bralefen.bossclub.main.entity.page.BossClubUserInfo
import com.lidroid.xutils.BaseBean

class BossClubAnchorWishBean() : BaseBean(), Parcelable {

    /**
     * 发布人uid
     */
    var authorUid: String? = ""

    /**
     * 许愿开始时间
     */
    var beginTime: Long? = 0

    /**
     * 许愿结束时间
     */
    var endTime: Long? = 0

    /**
     * 礼物图标
     */
    var giftIcon: String? = ""

    /**
     * 礼物名称
     */
    var giftName: String? = ""

    /**
     * 礼物 id
     */
    var giftId: String? = ""

    /**
     * 实体 id
     */
    var id: String? = ""

    /**
     * 许愿剩余时间
     */
    var leftTime: Long? = 0

    /**
     * 当前进度数字进度
     */
    var num: Long? = 0

    /**
     * 当前房间 id
     */
    var roomId: String? = ""

    /**
     *  麦位信息
     */
    var seatInfo: BossClubSeatInfo? = null

    /**
     * 目标进度
     */
    var targetNum: Long? = 0

    /**
     * 任务文本内容
     */
    var taskContent: String? = ""

    /**
     * 许愿类型，targetNum有效值
     * giftNum - 送礼
     * amount - 麦位心动
     */
    var type: String? = ""

    /**
     * 发布者信息
     */
    var userInfo: BossClubUserInfo? = null

    /**
     * 自定义参数 - 倒计时是否结束
     */
    var countDownOver: Boolean = false

    /**
     * Must stay in step with writeToParcel field by field, or each later field reads the wrong
     * bytes. readValue with a safe cast keeps a written null Long as null.
     */
    constructor(parcel: Parcel) : this() {
        authorUid = parcel.readString()
        beginTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        giftIcon = parcel.readString()
        giftName = parcel.readString()
        giftId = parcel.readString()
        id = parcel.readString()
        leftTime = parcel.readValue(Long::class.java.classLoader) as? Long
        num = parcel.readValue(Long::class.java.classLoader) as? Long
        roomId = parcel.readString()
        seatInfo = parcel.readParcelable(BossClubSeatInfo::class.java.classLoader)
        targetNum = parcel.readValue(Long::class.java.classLoader) as? Long
        taskContent = parcel.readString()
        type = parcel.readString()
        userInfo = parcel.readParcelable(BossClubUserInfo::class.java.classLoader)
    }

    /**
     * 判定当前任务是否为送礼
     */
    fun isGift(): Boolean {
        // TextUtils.equals treats two nulls as equal but a null against a constant as unequal, so
        // a null type gives false here and in isHeaderBeat.
        return TextUtils.equals(TYPE_GIFT, type)
    }

    /**
     * 判定当前任务是否为麦位心动
     */
    fun isHeaderBeat(): Boolean {
        return TextUtils.equals(TYPE_HEART_BEAT, type)
    }

    /**
     * Returns 0 because no field written below is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorUid)
        // writeValue rather than writeLong lets the nullable Long fields round-trip with null
        // intact.
        parcel.writeValue(beginTime)
        parcel.writeValue(endTime)
        parcel.writeString(giftIcon)
        parcel.writeString(giftName)
        parcel.writeString(giftId)
        parcel.writeString(id)
        parcel.writeValue(leftTime)
        parcel.writeValue(num)
        parcel.writeString(roomId)
        // flags pass straight through to the nested writes, which the constructor reads back with
        // readParcelable in the same position.
        parcel.writeParcelable(seatInfo, flags)
        parcel.writeValue(targetNum)
        parcel.writeString(taskContent)
        parcel.writeString(type)
        parcel.writeParcelable(userInfo, flags)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up when unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<BossClubAnchorWishBean> {
        /**
         * 送礼
         */
        const val TYPE_GIFT = "giftNum"

        /**
         * 麦位心动
         */
        const val TYPE_HEART_BEAT = "amount"

        override fun createFromParcel(parcel: Parcel): BossClubAnchorWishBean {
            return BossClubAnchorWishBean(parcel)
        }

        override fun newArray(size: Int): Array<BossClubAnchorWishBean?> {
            return arrayOfNulls(size)
        }
    }
}
