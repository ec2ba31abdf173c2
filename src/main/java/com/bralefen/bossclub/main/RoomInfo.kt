/*
 * Parcelable value holding a room's identifiers, display fields, manager flag and nullable chat
 * id.
 */
package com.bralefen.bossclub.main

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RoomInfo(
    val uid: String,
    val roomId: String,
    val roomName: String,
    val roomIcon: String,
    val liveId: String,
    val isManager: Boolean,
    val chatId: Long?
) : Parcelable
