/*
 * Actions a player's bottom bar can trigger, such as comment, gift, like, share and panel events;
 * onHidePanel and onFollow do nothing unless overridden.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

interface IPlayBottomAction {
    fun onSequenceTick(time: Long)
    fun onCloseAction()
    fun actionComment(land: Boolean = false)
    fun onRequestGift()
    fun onShowPanel()
    fun onHidePanel() {}
    fun onLike()
    fun onShare()
    fun onFollow() {}
    fun onGiftClicked(gift: FastGift?)
    fun onRefresh()
    fun onStart()
    fun onWindowChanged()
    fun actionPresentGift(pid: String?= "")
    fun onEnd()
}
