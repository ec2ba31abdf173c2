package com.bralefen.fansgroup.vips

import android.os.Parcelable
import com.bralefen.bean.AuchorBean
import kotlinx.parcelize.Parcelize

/**
 * A seat that a member sits in: the seat's name, the member's avatar and uid, and the member.
 */
@Parcelize
data class FansGroupVipMember(
    override val name: String,
    override val avatar: String?,
    val uid: String,
    val auchorBean: AuchorBean
) : AbstractVipMember(name, avatar), Parcelable
