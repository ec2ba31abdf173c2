package com.bralefen.live.dialog

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

/**
 * Told by the live's background chooser which background the anchor picked, and when the chooser
 * closed.
 */
interface PLiveChooseBackgroundListener {
    fun onChooseBackground(background: PRoomBackgroundBean)

    fun onBackgroundDialogDismiss()
}
