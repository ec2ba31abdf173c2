/*
 * Holds one quick-gift offer: display type, images, ids, link, aspect ratio, delay and play
 * settings, and bubble text, and makes it Parcelable so it can be passed between Android
 * components. actionType picks where the gift is displayed and the is*Scheme helpers test it.
 * isValid treats id 0 as no gift. The parcel constructor reads the fields back in the order
 * writeToParcel writes them, so the two must change together.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.os.Parcel
import android.os.Parcelable
import com.lidroid.xutils.BaseBean
import kotlin.jvm.JvmField

/**
 * 快速礼物
 */
class FastGift() : BaseBean() {

    companion object {

        /**
         * 动作 type=1 表示展示在描述后
         */
        const val TYPE_SUBSCRIPT_SCHEMA = 1

        /**
         * 动作 type=2 表示展示在屏幕中央
         */
        const val TYPE_CENTER_SCHEMA = 2

        /**
         * 动作 type=0 表示为正常操作，展示在描述下
         */
        const val TYPE_NORMAL_SCHEMA = 0

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FastGift> =
            object : Parcelable.Creator<FastGift> {
                override fun createFromParcel(parcel: Parcel): FastGift {
                    return FastGift(parcel)
                }

                override fun newArray(size: Int): Array<FastGift?> {
                    return arrayOfNulls(size)
                }


            }
    }

    /**
     * 动作 type=0 表示为正常操作，展示在描述下
     * 动作 type=1 表示展示在描述后
     * 动作 type=2 表示展示在屏幕中央
     */
    var actionType: Int = 0
    /**
     * Any actionType outside 0, 1 and 2 makes all three checks false.
     */
    fun isNormalScheme(): Boolean {
        return actionType == TYPE_NORMAL_SCHEMA
    }

    fun isSubscriptScheme(): Boolean {
        return actionType == TYPE_SUBSCRIPT_SCHEMA
    }

    fun isCenterScheme(): Boolean {
        return actionType == TYPE_CENTER_SCHEMA
    }

    /**
     * 图片地址
     */
    var image: String? = null

    /**
     * 礼物id
     */
    var releateid: String? = null

    /**
     * 快速礼物id
     */
    var id = 0

    /**
     * 快速礼物名称
     */
    var title: String? = null

    /**
     * h5链接
     */
    var url: String? = null

    /**
     * 高宽比
     */
    var popupHw: Float = 0F

    /**
     * 快速礼物延迟显示秒数
     */
    var delaySeconds: Int = 30

    /**
     * 快速礼物播放的次数
     */
    var playNum: Int = 1

    /**
     * 闪动帧路径
     */
    var flashImg: String? = null

    /**
     * 快速礼物额外标记
     */
    var tag: String? = null

    /**
     * 礼物失效日期时间戳
     */
    var deadline = -1L
    fun isValid(): Boolean {
        return id != 0
    }

    /**
     * FastGiftManager.checkPlayLimit treats this as plays allowed per day for the user; 0 or less
     * means no limit.
     */
    var playLimit: Int = 1

    /**
     * 气泡提示内容
     */
    var bubbleText: String? = null

    /**
     * 气泡延迟秒数
     * 默认30s
     */
    var bubbleDelaySeconds = 30L

    /**
     * Reads fields in the same order and with the same types as the writes in writeToParcel;
     * adding a field means adding it at the same position in both.
     */
    constructor(parcel: Parcel) : this() {
        actionType = parcel.readInt()
        image = parcel.readString()
        releateid = parcel.readString()
        id = parcel.readInt()
        title = parcel.readString()
        url = parcel.readString()
        popupHw = parcel.readFloat()
        delaySeconds = parcel.readInt()
        playNum = parcel.readInt()
        flashImg = parcel.readString()
        tag = parcel.readString()
        deadline = parcel.readLong()
        playLimit = parcel.readInt()
        bubbleText = parcel.readString()
        bubbleDelaySeconds = parcel.readLong()
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Superclass data is written before this class's own fields.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(actionType)
        parcel.writeString(image)
        parcel.writeString(releateid)
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeFloat(popupHw)
        parcel.writeInt(delaySeconds)
        parcel.writeInt(playNum)
        parcel.writeString(flashImg)
        parcel.writeString(tag)
        parcel.writeLong(deadline)
        parcel.writeInt(playLimit)
        parcel.writeString(bubbleText)
        parcel.writeLong(bubbleDelaySeconds)
    }
}
