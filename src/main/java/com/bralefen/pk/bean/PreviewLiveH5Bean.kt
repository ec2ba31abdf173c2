/*
 * Holds the state of a link preview as H5 hands it over, including its mode, link flag, live id,
 * position, mode lists and a countdown time. The object crosses process or component boundaries as
 * a Parcelable. The secondary constructor and readFromParcel both read fields in exactly the order
 * that writeToParcel writes them.
 */
package com.bralefen.pk.bean

import android.os.Parcel
import android.os.Parcelable

class PreviewLiveH5Bean constructor(): Parcelable {
    /**
     * 当前模式
     */
    var mode: String? = null
    /**
     * 当前连麦状态
     */
    var isLink = false

    var liveId: String? = null

    var position: PreviewLivePosition? = null

    var modeList: List<String>? = null

    var disabled: List<String>? = null

    /**
     * Holds the countdown start in seconds; MultiAcceptDialog counts down from this value, so the
     * default of 10 gives 11 ticks (10 down to 0).
     */
    var time = 10

    /**
     * Reads fields in the same order that writeToParcel writes them. Any reordering or any added
     * field must change both methods together, or later values are read from the wrong bytes.
     */
    protected constructor(`in`: Parcel) : this() {
        mode = `in`.readString()
        // The boolean travels as a single byte; any nonzero byte reads back as true.
        isLink = `in`.readByte() != 0.toByte()
        liveId = `in`.readString()
        position = `in`.readParcelable(PreviewLivePosition::class.java!!.getClassLoader())
        modeList = `in`.createStringArrayList()
        disabled = `in`.createStringArrayList()
        this.time = `in`.readInt()
    }

    /**
     * Repeats the constructor's read order so that an existing instance can be refilled from a
     * Parcel.
     */
    fun readFromParcel(source: Parcel) {
        this.mode = source.readString()
        this.isLink = source.readByte() != 0.toByte()
        this.liveId = source.readString()
        this.position = source.readParcelable(PreviewLivePosition::class.java!!.getClassLoader())
        this.modeList = source.createStringArrayList()
        this.disabled = source.createStringArrayList()
        this.time = source.readInt()
    }

    /**
     * Leaves out isLink and time, so two logged instances can look equal while differing in those
     * fields.
     */
    override fun toString(): String {
        return "PreviewLiveH5Bean(mode=$mode, liveId=$liveId, position=$position, modeList=$modeList, disabled=$disabled)"
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.mode)
        dest.writeByte(if (this.isLink) 1 else 0)
        dest.writeString(this.liveId)
        dest.writeParcelable(position, flags)
        dest.writeStringList(modeList)
        dest.writeStringList(disabled)
        dest.writeInt(this.time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel; createFromParcel goes
     * through the protected constructor.
     */
    companion object CREATOR : Parcelable.Creator<PreviewLiveH5Bean> {
        override fun createFromParcel(parcel: Parcel): PreviewLiveH5Bean {
            return PreviewLiveH5Bean(parcel)
        }

        override fun newArray(size: Int): Array<PreviewLiveH5Bean?> {
            return arrayOfNulls(size)
        }
    }
}
