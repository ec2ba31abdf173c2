/*
 * Parcelable event carrying a single callback string for an event bus.
 */
package com.bralefen.guard.model

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class GuardH5SaveCallbackBusBean(
    val callback: String
) : Parcelable
