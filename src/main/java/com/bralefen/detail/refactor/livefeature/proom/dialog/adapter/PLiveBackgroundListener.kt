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
}
