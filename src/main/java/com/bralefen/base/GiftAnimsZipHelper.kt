package com.bralefen.base

import com.bralefen.giftnew.repeatgift.RepeatGiftEffectManager

/**
 * After the cloud controls have arrived: the repeat-gift animations (their zip is the control
 * "gift_anims_zip_url") are downloaded and unpacked when they are not there yet.
 */
object GiftAnimsZipHelper {
    fun download() {
        RepeatGiftEffectManager.getInstance().prepareConfig()
    }
}
