/*
 * Event holding an optional PushPopWindowBean that callers assign after construction;
 * writeToParcel writes no fields.
 */
package com.bralefen.snackbar.event

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.push.bean.PushPopWindowBean

class SnackBarCheckBoxClickEvent : Parcelable {

    var pushPopWindowBean: PushPopWindowBean? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {

    }


}
