/*
 * Carries one params string as a Parcelable data class generated by @Parcelize.
 */
package com.bralefen.guard.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GuardH5LoadCallbackBusBean(val params: String) : Parcelable
