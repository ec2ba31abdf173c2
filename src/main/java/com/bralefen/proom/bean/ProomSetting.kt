/*
 * Parcelable settings object whose parcel form is one byte for hide_link_btn; CREATOR is a
 * @JvmField so Android's Parcel code can find it as a static field.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class ProomSetting : Parcelable {

    var hide_link_btn: Boolean = false
        set(value) { field = value }
        get() = field

    var dynamicBackground: Boolean? = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProomSetting> = object : Parcelable.Creator<ProomSetting> {
            override fun createFromParcel(source: Parcel): ProomSetting {
                return ProomSetting(source)
            }

            override fun newArray(size: Int): Array<ProomSetting?> {
                return arrayOfNulls(size)
            }
        }
    }

    protected constructor(source: Parcel) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        hide_link_btn = source.readByte().toInt() != 0
    }

    /**
     * Reports only hide_link_btn, e.g. [hide_link_btn=true].
     */
    override fun toString(): String = "[hide_link_btn=$hide_link_btn]"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte((if (hide_link_btn) 1 else 0).toByte())
    }
}
