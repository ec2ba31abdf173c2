/*
 * Holds no data: describeContents returns 0 and writeToParcel writes nothing.
 */
package com.bralefen.user.event

import android.os.Parcel
import android.os.Parcelable

class LoginJumpActiveBindEvent : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }
}
