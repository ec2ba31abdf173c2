package com.bralefen.kotlin

import android.os.Parcel
import android.os.Parcelable

/**
 * Implementers only write writeToParcel; describeContents defaults to 0, meaning no file
 * descriptors.
 */
interface KParcelable : Parcelable {
    /**
     * Describe the kind of special objects contained in this Parcelable's marshaled representation.
     *
     * You can return 0 or [CONTENTS_FILE_DESCRIPTOR]
     */
    override fun describeContents(): Int = 0

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(dest: Parcel, flags: Int)
}
