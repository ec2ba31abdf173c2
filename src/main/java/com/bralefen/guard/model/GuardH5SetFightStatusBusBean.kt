/*
 * Parcelable event carrying a single fight status string for an event bus.
 */
package com.bralefen.guard.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class GuardH5SetFightStatusBusBean(val status: String) : Parcelable
