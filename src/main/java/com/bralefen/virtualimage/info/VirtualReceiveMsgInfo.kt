/*
 * Holds one received message and flattens it into an Android Parcel for passing between
 * components. The write order starts with senderName and senderIcon rather than following the
 * declaration order, and the Parcel constructor mirrors it field by field. The timestamps default
 * to 0 when never set.
 */
package com.bralefen.virtualimage.info

import android.os.Parcel
import android.os.Parcelable

/**
 * 接收的消息信息
 */
class VirtualReceiveMsgInfo() : Parcelable {
    //消息id
    var id:String? = null
    //是否已读
    var isRead:Boolean = false
    //发送者
    var sender:String? = null
    //发送者名字
    var senderName:String? = null
    //发送者图像
    var senderIcon:String? = null
    //接收者
    var receiver:String? = null
    //消息展示时间
    var time:String? = null
    //mod time
    var modTime:Long = 0L
    //add time
    var addTime:Long = 0L

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order is senderName, senderIcon, id, the isRead byte, receiver, sender, time, modTime,
     * addTime; the constructor must read the same sequence or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(senderName)
        parcel.writeString(senderIcon)
        parcel.writeString(id)
        parcel.writeByte(if (isRead) 1 else 0)
        parcel.writeString(receiver)
        parcel.writeString(this.sender)
        parcel.writeString(time)
        parcel.writeLong(modTime)
        parcel.writeLong(addTime)
    }

    /**
     * Follows the write order above; a nonzero byte gives isRead true.
     */
    constructor(parcel: Parcel) : this() {
        senderName = parcel.readString()
        senderIcon = parcel.readString()
        id = parcel.readString()
        isRead = parcel.readByte() != 0.toByte()
        receiver = parcel.readString()
        sender = parcel.readString()
        time = parcel.readString()
        // Both timestamps go through writeLong/readLong, so the full 64-bit value survives the
        // round trip.
        modTime = parcel.readLong()
        addTime = parcel.readLong()
    }

    companion object CREATOR : Parcelable.Creator<VirtualReceiveMsgInfo> {
        override fun createFromParcel(parcel: Parcel): VirtualReceiveMsgInfo {
            return VirtualReceiveMsgInfo(parcel)
        }

        override fun newArray(size: Int): Array<VirtualReceiveMsgInfo?> {
            return arrayOfNulls(size)
        }
    }


}
