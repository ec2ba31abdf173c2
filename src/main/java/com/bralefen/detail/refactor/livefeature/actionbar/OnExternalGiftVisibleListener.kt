/*
 * Callback with a single no-argument notification method.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

interface OnExternalGiftVisibleListener {
    fun onExternalGiftVisible()
}
