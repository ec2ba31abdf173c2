package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

/**
 * These are callbacks from background pages to their host. getSelectedBackground may return null.
 */
interface PLiveBackgroundListener {
    fun onBackgroundClicked(background: PRoomBackgroundBean)

    fun getSelectedBackground(): PRoomBackgroundBean?

    fun onBackgroundSelected(background: PRoomBackgroundBean?)

    fun onBackgroundsReset()

    /** A background's row changed state (it began to download or to wait before it is applied). */
    fun onBackgroundUpdated(background: PRoomBackgroundBean?)

    /** A background is ready (downloaded) and is put on the room. */
    fun onBackgroundApplied(background: PRoomBackgroundBean)
}
