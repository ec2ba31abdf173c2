/*
 * Ties a domain regex to its own HttpHostConfig, checked through hostRegix.
 */
package com.bralefen.host

import android.os.Parcel
import android.os.Parcelable

data class SpecialHostConfig(
    val domain: String? = null,
    var conf: HttpHostConfig? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
    }

    /**
     * Finds the pattern anywhere in input, so a.com matches api.a.com, and an invalid pattern
     * throws.
     */
    fun hostRegix(input: String): Boolean {
        if (domain == null) {
            return false
        }
        return Regex(domain).containsMatchIn(input)
    }

}
