package com.bralefen.event

import com.bralefen.bean.AuchorBean

/** Asks the watch screen to show a user's mini profile card. */
class ShowMiniCardEvent(@JvmField val author: AuchorBean) {
    @JvmField
    val uid: String? = author.uid
}
