/*
 * Callbacks from the bottom bar to its host: context and orientation, panel and input visibility
 * changes, readiness, and showing a quick-gift popup.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.content.Context

interface IPlayBottomListener {
    fun getContext(): Context
    fun onMoreVisibilityChanged(visible: Boolean)
    fun dismissPopup()
    fun onGiftPanelVisibilityChanged(visible: Boolean)
    fun onInputVisibilityChanged(visible: Boolean)
    fun isPortrait(): Boolean
    fun onBottomReady()
    fun showFastGiftPopup(gift: FastGift)
}
