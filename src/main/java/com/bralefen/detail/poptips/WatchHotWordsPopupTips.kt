/*
 * Drives the hot-word view as a queued tip without a popup window; isVisible always returns true,
 * so only the listener's check in the manager can skip it.
 */
package com.bralefen.detail.poptips

import com.bralefen.ab.FinderABManager
import com.bralefen.views.emojiedit.hotword.OutlayHotWordView

class WatchHotWordsPopupTips(private val outlayHotWordView: OutlayHotWordView) : PopupTips(outlayHotWordView) {
    override fun showTip() {
        // With the AB flag on, the view shows and then hides, and no tip count is added.
        if (FinderABManager.isDayFirstSendMsgInRoomOpen()) {
            outlayHotWordView.showThenHide()
        } else {
            outlayHotWordView.tryShow()
            addTipCount(WatchRoomPopupManager.hotWordsKey, true)
        }
    }

    override fun isVisible(): Boolean {
        return true
    }

    override fun createPopup() {
    }

    override fun onDismissed() {

    }
}
