/*
 * Holds a right and a left list of TabItem, made parcelable by @Parcelize.
 */
package com.bralefen.guard.dialog.bean

import com.lidroid.xutils.BaseBean

import kotlinx.android.parcel.Parcelize

@Parcelize
class VirtualGuardInfo(
    var right: List<TabItem>? = null,
    var left: List<TabItem>? = null
) : BaseBean()
