/*
 * Callbacks a background picker uses to apply or report background changes and to query the
 * current, selected and enabled state.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean

interface PRoomBackgroundListener {
    fun onBackgroundApplied(background: PRoomBackgroundBean)

    fun isEnabled(): Boolean?

    fun getCurrentBackground(): PRoomBackgroundBean?

    fun getSelectedBackground(): PRoomBackgroundBean?

    fun onBackgroundUpdated(background: PRoomBackgroundBean?)
}
