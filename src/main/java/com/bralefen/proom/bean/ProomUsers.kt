/*
 * Parcelable container for a list of ProomUser, written as a typed list with ProomUser.CREATOR; it
 * is built only from a Parcel, either directly or through a subclass.
 */
package com.bralefen.proom.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class ProomUsers : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProomUsers> = object : Parcelable.Creator<ProomUsers> {
            override fun createFromParcel(source: Parcel): ProomUsers {
                return ProomUsers(source)
            }
            override fun newArray(size: Int): Array<ProomUsers?> {
                return arrayOfNulls(size)
            }
        }
    }

    var users: List<ProomUser>? = null

    protected constructor(source: Parcel) {
        // Null comes back as null and empty as an empty list; each element goes through
        // ProomUser's Parcel constructor, so ProomUser.sort is not carried.
        users = source.createTypedArrayList(ProomUser.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(users)
    }
}
