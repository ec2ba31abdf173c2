/*
 * Emperor buff state: whether it is running (default false) and its author (default none).
 */
package com.bralefen.giftnew.manager.top.emperor

import com.bralefen.giftnew.data.BaseGiftData

class GiftEmperorBuffData(
    authorId: String? = null,
    liveId: String? = null,
    var isEmperorBuffStart: Boolean? = false,
    var emperorAuthor: EmperorAuthor? = null
) : BaseGiftData()
