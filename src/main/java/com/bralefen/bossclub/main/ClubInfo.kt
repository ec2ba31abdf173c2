/*
 * Parcelable wrapper for a club name, passed to PrivilegeTab.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ClubInfo(
        val clubName: String): Parcelable
