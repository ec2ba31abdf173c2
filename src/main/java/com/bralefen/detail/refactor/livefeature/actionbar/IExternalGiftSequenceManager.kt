package com.bralefen.detail.refactor.livefeature.actionbar

/**
 * What the external gift sequence view asks of its manager: the view registers itself, asks for
 * its bubble tip and for free uses, and reads the loading state.
 */
interface IExternalGiftSequenceManager {

    fun dismissPopupTips()

    /** The view registers itself; the manager applies later beans to it. */
    fun showPopupTips(view: ExternalGiftSequenceView?)

    /** Builds the bubble tip with the given text. */
    fun createPopupTips(from: String?)

    fun addFreeNum(taskId: Long)

    fun isLoading(): Boolean
}
