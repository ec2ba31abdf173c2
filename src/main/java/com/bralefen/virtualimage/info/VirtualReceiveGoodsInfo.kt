/*
 * Holds one claimable item's fields and flattens them into an Android Parcel so it can pass
 * between components. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, and CREATOR rebuilds instances from that stream. Each boolean travels as a single byte, 1
 * for true and 0 for false.
 */
package com.bralefen.virtualimage.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 可领取的物品信息
 */
class VirtualReceiveGoodsInfo() : Parcelable {
    //物品id
    var goodsId:String? = null
    //物品名字
    var goodsName:String? = null
    //物品过期状态
    var isExpire:Boolean = false
    var expireTitle:String? = null
    //物品的图片Icon
    var icon:String? = null
    //领取者
    var receiver:String? = null
    //赠送者Id
    var sender:String? = null
    var expireType:String? = null
    //边框
    var border:String? = null

    /**
     * Starts true, unlike isExpire, and is written as the last byte of the parcel.
     */
    var select:Boolean = true

    /**
     * Writes goodsId, goodsName, the isExpire byte, expireTitle, icon, receiver, sender,
     * expireType, border, then the select byte; adding or reordering a field here without
     * mirroring it in the constructor shifts every later value on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(goodsId)
        parcel.writeString(goodsName)
        parcel.writeByte(if (isExpire) 1 else 0)
        parcel.writeString(expireTitle)
        parcel.writeString(icon)
        parcel.writeString(receiver)
        parcel.writeString(sender)
        parcel.writeString(expireType)
        parcel.writeString(border)
        parcel.writeByte(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads back in exactly the write order; any nonzero byte becomes true, so only 0 gives false.
     */
    constructor(parcel: Parcel) : this() {
        goodsId = parcel.readString()
        goodsName = parcel.readString()
        isExpire = parcel.readByte() != 0.toByte()
        expireTitle = parcel.readString()
        icon = parcel.readString()
        receiver = parcel.readString()
        sender = parcel.readString()
        expireType = parcel.readString()
        border = parcel.readString()
        select = parcel.readByte() != 0.toByte()
    }

    /**
     * Named CREATOR because the platform looks up a static field of that name when unparceling
     * this type.
     */
    companion object CREATOR : Parcelable.Creator<VirtualReceiveGoodsInfo> {
        override fun createFromParcel(parcel: Parcel): VirtualReceiveGoodsInfo {
            return VirtualReceiveGoodsInfo(parcel)
        }

        /**
         * Returns an array of the requested size holding only nulls, for the caller to fill.
         */
        override fun newArray(size: Int): Array<VirtualReceiveGoodsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
