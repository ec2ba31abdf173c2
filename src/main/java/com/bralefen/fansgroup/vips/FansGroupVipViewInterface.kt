package com.bralefen.fansgroup.vips

import android.content.Context

/**
 * What the VIP tab asks of the app outside the fans group.
 */
interface FansGroupVipViewInterface {
    /** Opens the card of the member uid. */
    fun jumpToMember(context: Context, uid: String)
}
