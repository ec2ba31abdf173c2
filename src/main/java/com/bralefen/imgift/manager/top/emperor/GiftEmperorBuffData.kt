/*
 * Extends BaseGiftData with whether the emperor buff is active and which EmperorAuthor holds it,
 * defaulting to inactive with no author.
 */
package com.bralefen.imgift.manager.top.emperor

import com.bralefen.imgift.data.BaseGiftData

open class GiftEmperorBuffData(
    authorId: String? = null,
    liveId: String? = null,
    isEmperorBuffStart: Boolean? = false,
    emperorAuthor: EmperorAuthor? = null,
):BaseGiftData() {
    var emperorBuffStart : Boolean? = isEmperorBuffStart
    var emperorAuthor : EmperorAuthor? = emperorAuthor
}
