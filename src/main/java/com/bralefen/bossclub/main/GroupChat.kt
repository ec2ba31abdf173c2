/*
 * Parcelable group chat state with a status code and group id.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GroupChat(
        val status: Int,
        val gid: Long,
        val avatar: String?
) : Parcelable {
    /**
     * Computed from gid on construction, so a gid of 0 means no group.
     */
    val exists = gid != GROUP_NOT_EXIST

    companion object {
        const val GROUP_NOT_EXIST = 0L

        const val STATUS_NOT_APPLY = 1

        const val STATUS_APPLIED = 2

        const val STATUS_IS_IN = 3
    }
}
