/*
 * Parcelable, open base type for one anchor search hit, used in both result lists.
 */
package com.bralefen.knightgroup.fragment.anchor.search

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class SealedAnchorSearch(
    val avatar: String,
    val name: String,
    val isTopAnchor: Boolean,
    val id: String
) : Parcelable
