/*
 * Pairs an image source for the image loader with a display name; @Parcelize makes it writable
 * into SavedState.
 */
package com.bralefen.bossclub.privilege.join

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PrivilegeIcon(
    val icon: String,
    val name: String
) : Parcelable
