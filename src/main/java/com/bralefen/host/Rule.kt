/*
 * Pairs two optional strings, from and to, held as the rule of an HttpHostConfig.
 */
package com.bralefen.host

import android.os.Parcel
import android.os.Parcelable

data class Rule(
    val from: String? = null,
    val to: String? = null
) : Parcelable {

    /**
     * A null field prints as null inside the quotes.
     */
    override fun toString(): String {
        return "Rule(from='$from', to='$to')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }
}
