/*
 * Pairs a dismissal callback with a getter returning a non-null WatchMoreWanView.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import com.bralefen.detail.refactor.watchmore.view.WatchMoreWanView

interface WatchMoreDialogListener {
    fun onWatchMoreDismissed()
    fun getWatchMoreWanView(): WatchMoreWanView
}
