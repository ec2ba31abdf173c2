/*
 * Immutable event telling whether a snackbar scene was shown, with isMusic defaulting to false;
 * toString prints all three fields.
 */
package com.bralefen.snackbar.event

import android.os.Parcel
import android.os.Parcelable

class SnackBarSceneChangedEvent(
    val scene: String,
    val showed: Boolean,
    val isMusic: Boolean = false
) : Parcelable {
    override fun toString(): String {
        return "SnackBarSceneChangedEvent(scene='$scene', showed=$showed, isMusic=$isMusic)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

    }

}
